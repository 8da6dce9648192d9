/*
 * Confirm button of the save-image dialog. It starts a SaveImageTask for the activity held by the
 * given long-click listener, then dismisses the dialog.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

final
class ConfirmSaveClickListener
implements DialogInterface.OnClickListener {

    private SaveImageLongClickListener longClickListener;

    ConfirmSaveClickListener(final SaveImageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        new SaveImageTask(longClickListener.activity).execute();
        dialog.dismiss();
    }
}

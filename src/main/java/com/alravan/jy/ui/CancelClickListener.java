/*
 * Dialog button listener that only dismisses its dialog; the long-click listener passed to the
 * constructor is not kept.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

final
class CancelClickListener
implements DialogInterface.OnClickListener {

    CancelClickListener(SaveImageLongClickListener saveImageLongClickListener) {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}

package com.alravan.jy.ui;

import android.content.DialogInterface;

/**
 * Positive button of the coins confirm dialog; PublicNoticeActivity decides what it does.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {

    private PublicNoticeActivity activity;

    ConfirmClickListener(PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onClick(dialog, which);
    }
}

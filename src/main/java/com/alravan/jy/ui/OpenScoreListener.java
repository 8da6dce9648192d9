/*
 * Dialog button handler that, whichever button was pressed, starts ScoreActivity from the notice
 * screen through AppUtils.startActivityClearTop.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

import com.alravan.util.AppUtils;

final class OpenScoreListener implements DialogInterface.OnClickListener {

    private PublicNoticeActivity activity;

    OpenScoreListener(final PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtils.startActivityClearTop(activity, ScoreActivity.class);
    }
}

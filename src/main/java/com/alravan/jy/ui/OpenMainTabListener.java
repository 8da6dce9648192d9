/*
 * Dialog button handler that opens the main activity through AppUtils with 4 as the second
 * argument, whichever button was pressed.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

import com.alravan.util.AppUtils;

final class OpenMainTabListener implements DialogInterface.OnClickListener {

    private PublicNoticeActivity activity;

    OpenMainTabListener(final PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtils.startMainActivity(activity, 4);
    }
}

/*
 * Dialog button handler that opens the current user's profile through AppUtils.startUserProfile,
 * starting from the match fragment's host activity.
 */
package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

import com.alravan.jy.App;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.util.AppUtils;

final class MatchDialogPositiveListener implements DialogInterface.OnClickListener {

    private MatchFragment matchFragment;

    MatchDialogPositiveListener(MatchFragment fragment) {
        this.matchFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainUiActivity mainUiActivity = (MainUiActivity) this.matchFragment.getActivity();
        // A detached fragment has no activity, so the click is ignored then.
        if (mainUiActivity != null) {
            AppUtils.startUserProfile(mainUiActivity, App.getInstance().getCurrentUser());
        }
    }
}

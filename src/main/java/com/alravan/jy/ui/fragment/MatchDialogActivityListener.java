/*
 * Dialog button handler that switches the host MainUiActivity to the tab at index 4.
 */
package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

import com.alravan.jy.ui.MainUiActivity;

final class MatchDialogActivityListener implements DialogInterface.OnClickListener {

    private MatchFragment matchFragment;

    MatchDialogActivityListener(MatchFragment fragment) {
        this.matchFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainUiActivity activity = (MainUiActivity) this.matchFragment.getActivity();
        // The fragment may already be detached when the button is pressed, so a null activity is
        // skipped.
        if (activity != null) {
            activity.selectTabByIndex(4);
        }
    }

}

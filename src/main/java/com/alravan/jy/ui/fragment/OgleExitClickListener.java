/*
 * Dialog button handler that starts the main activity with index 4 and then finishes the
 * fragment's current activity.
 */
package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

import com.alravan.util.AppUtils;

final class OgleExitClickListener implements DialogInterface.OnClickListener {

    private OgleFragment ogleFragment;

    OgleExitClickListener(OgleFragment fragment) {
        this.ogleFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.startMainActivity(this.ogleFragment.getActivity(), 4);
        this.ogleFragment.getActivity().finish();
    }

}

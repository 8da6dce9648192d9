/*
 * Dialog button handler that starts BuyScoreActivity from the OgleFragment's activity through
 * AppUtils.startActivityClearTop, whichever button was pressed.
 */
package com.alravan.jy.ui.fragment;

import android.content.DialogInterface;

import com.alravan.jy.ui.BuyScoreActivity;
import com.alravan.util.AppUtils;

final class OgleBuyScoreClickListener implements DialogInterface.OnClickListener {

    private OgleFragment ogleFragment;

    OgleBuyScoreClickListener(OgleFragment ogleFragment) {
        this.ogleFragment = ogleFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.startActivityClearTop(this.ogleFragment.getActivity(), BuyScoreActivity.class);
    }

}

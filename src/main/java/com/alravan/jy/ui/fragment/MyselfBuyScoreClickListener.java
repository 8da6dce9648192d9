/*
 * Click handler that opens BuyScoreActivity from the fragment's activity through
 * AppUtils.startActivityClearTop.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;

import com.alravan.jy.ui.BuyScoreActivity;
import com.alravan.util.AppUtils;

final class MyselfBuyScoreClickListener implements View.OnClickListener {

    private MyselfFragment myselfFragment;

    MyselfBuyScoreClickListener(MyselfFragment fragment) {
        this.myselfFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.startActivityClearTop(myselfFragment.getActivity(), BuyScoreActivity.class);
    }

}

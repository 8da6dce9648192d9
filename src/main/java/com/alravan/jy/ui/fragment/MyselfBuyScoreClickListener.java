package com.alravan.jy.ui.fragment;

import android.view.View;

import com.alravan.jy.ui.BuyScoreActivity;

/**
 * Opens the score purchase screen.
 */
final class MyselfBuyScoreClickListener implements View.OnClickListener {

    private MyselfFragment myselfFragment;

    MyselfBuyScoreClickListener(MyselfFragment fragment) {
        this.myselfFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        android.support.v4.a.a.startActivityClearTop(myselfFragment.getActivity(), BuyScoreActivity.class);
    }

}

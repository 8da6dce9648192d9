/*
 * Turns a choice from the block/report list into a PullBlack request for the shown user and posts
 * it in the background behind a progress dialog.
 */
package com.alravan.jy.ui;

import com.alravan.jy.json.PullBlack;
import com.alravan.jy.ui.view.ChoiceListener;

/**
 * 拉黑/举报选择: 0 拉黑, 1 骚扰, 2 不当内容, 3 取消. 前三项以选中的序号为类型提交.
 */
final class PullBlackChoiceListener implements ChoiceListener {

    private PublicNoticeActivity activity;

    PullBlackChoiceListener(PublicNoticeActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final void onChoice(int index) {
        // Index 3 (cancel) or higher does nothing, so no progress dialog is opened.
        if (index <= 2) {
            PullBlack pullBlack = new PullBlack();
            pullBlack.uname = activity.uname;
            pullBlack.type = index;
            activity.showProgressDialog(activity.getString(com.alravan.jy.R.string.pn_pullblack_posting));
            new PullBlackTask(activity, activity).execute(pullBlack);
        }
    }
}

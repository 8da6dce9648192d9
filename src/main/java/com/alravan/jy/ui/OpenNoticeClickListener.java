/*
 * On click, opens StatuViewSingleActivity with a StatuSingle in the "statuSingle" extra. It does
 * so only when the notice activity has a userId other than -1 or a non-null uname.
 */
package com.alravan.jy.ui;

import android.content.Intent;
import android.view.View;

import com.alravan.jy.json.statu.StatuSingle;

final class OpenNoticeClickListener implements View.OnClickListener {

    private PublicNoticeActivity activity;

    OpenNoticeClickListener(PublicNoticeActivity publicNoticeActivity) {
        this.activity = publicNoticeActivity;
    }

    @Override
    public final void onClick(View view) {
        // userId only gates the click and is not copied. So with a userId set and uname null, an
        // empty StatuSingle is sent.
        if (activity.userId != -1 || activity.uname != null) {
            String uname = activity.uname;
            StatuSingle single = new StatuSingle();
            if (uname != null) {
                single.uname = uname;
            }
            Intent intent = new Intent(activity, StatuViewSingleActivity.class);
            intent.putExtra("statuSingle", single);
            activity.startActivity(intent);
        }
    }
}

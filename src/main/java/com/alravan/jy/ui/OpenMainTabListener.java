package com.alravan.jy.ui;

import android.content.DialogInterface;
import android.support.v4.a.a;

final class OpenMainTabListener implements DialogInterface.OnClickListener {

    private PublicNoticeActivity activity;

    OpenMainTabListener(final PublicNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        a.startMainActivity(activity, 4);
    }
}

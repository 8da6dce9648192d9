/*
 * Passes every message unchanged to Handler's default dispatch; the fragment given to the
 * constructor is not kept.
 */
package com.alravan.jy.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class StatuHandler extends Handler {
    StatuHandler(StatuFragment fragment) {
    }

    @Override
    public final void dispatchMessage(Message msg) {
        int what = msg.what;
        super.dispatchMessage(msg);
    }
}

/*
 * Handler that refreshes the held activity's picView on every message it receives; the message
 * contents are ignored.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class SecondActivityHandler extends Handler {

    private SecondActivity activity;

    SecondActivityHandler(final SecondActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        activity.picView.refresh();
    }
}

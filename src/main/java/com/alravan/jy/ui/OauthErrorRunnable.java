/*
 * Holds a text and, when run, passes it to OauthActivity.onWeiboError, so that call can be posted
 * as a Runnable.
 */
package com.alravan.jy.ui;

final class OauthErrorRunnable implements Runnable {

    private OauthActivity activity;

    OauthErrorRunnable(OauthActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    private final String text;

    @Override
    public final void run() {
        activity.onWeiboError(text);
    }
}

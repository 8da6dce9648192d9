/*
 * Holds a text and, when run, passes it to OauthActivity.onRenrenError, so that call can be posted
 * as a Runnable.
 */
package com.alravan.jy.ui;

final class OauthFinishRunnable implements Runnable {

    private OauthActivity activity;

    OauthFinishRunnable(OauthActivity oauthActivity, String text) {
        this.activity = oauthActivity;
        this.text = text;
    }

    private final String text;

    @Override
    public final void run() {
        activity.onRenrenError(text);
    }
}

/*
 * Weibo request listener that forwards the outcome to OauthActivity.onUidResult. It passes the raw
 * response string on completion and null on a Weibo or I/O error, so the callee treats null as
 * failure.
 */
package com.alravan.jy.ui;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboRequestCallback implements RequestListener {

    private OauthActivity activity;

    WeiboRequestCallback(OauthActivity oauthActivity) {
        this.activity = oauthActivity;
    }

    @Override
    public final void onComplete(final String response) {
        activity.onUidResult(response);
    }

    @Override
    public final void onError(WeiboException e) {
        activity.onUidResult(null);
    }

    @Override
    public final void onIOException(final IOException e) {
        activity.onUidResult(null);
    }
}

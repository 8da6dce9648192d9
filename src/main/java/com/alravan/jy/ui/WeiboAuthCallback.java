/*
 * Weibo SDK authorization listener for OauthActivity. Each callback calls onWeiboAuthorized once.
 * It passes a token only when authorization completes with a valid session, and null on cancel,
 * dialog error, exception or an invalid token. Cancel, dialog error and exception also show a long
 * toast.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

final class WeiboAuthCallback implements WeiboAuthListener {

    private OauthActivity activity;

    WeiboAuthCallback(OauthActivity oauthActivity) {
        this.activity = oauthActivity;
    }

    @Override
    public final void onCancel() {
        activity.onWeiboAuthorized(null);
        Toast.makeText(activity.getApplicationContext(), "登陆取消", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onComplete(Bundle values) {
        // Both values are read from the SDK's result bundle under "access_token" and "expires_in".
        String token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        activity.token = new OauthAccessToken(token, expiresIn, AccountType.WEIBO);
        // The token is kept on the activity even when it is invalid. It is saved and reported only
        // when isSessionValid; otherwise onWeiboAuthorized is called with null.
        if (activity.token.isSessionValid()) {
            // The token is saved under "weibo" before onWeiboAuthorized is called, so the callee
            // already finds it stored.
            AppPrefs.saveOauthToken(activity, "weibo", activity.token);
            activity.onWeiboAuthorized(activity.token);
        } else {
            activity.onWeiboAuthorized(null);
        }
    }

    @Override
    public final void onError(WeiboDialogError e) {
        // The failure is reported before the toast appears.
        activity.onWeiboAuthorized(null);
        Toast.makeText(activity.getApplicationContext(), TextConstants.loginFailedRetry, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public final void onWeiboException(WeiboException e) {
        activity.onWeiboAuthorized(null);
        Toast.makeText(activity.getApplicationContext(), TextConstants.loginFailedRetry, Toast.LENGTH_LONG)
                .show();
    }
}

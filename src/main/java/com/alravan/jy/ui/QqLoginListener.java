/*
 * Handles a completed QQ login. It stores the reply's expires_in, access_token and openid as an
 * OauthAccessToken under "qq" in AppPrefs, then calls toWeiboToken on StartActivity. Cancel and
 * error handling come from BaseUiListener.
 */
package com.alravan.jy.ui;

import com.alravan.jy.json.OauthAccessToken;
import com.alravan.util.AppPrefs;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener extends BaseUiListener {

    private StartActivity activity;

    QqLoginListener(StartActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected final void onJsonComplete(final JSONObject jsonObject) {
        Tencent tencent = activity.tencent;
        try {
            OauthAccessToken token = new OauthAccessToken();
            token.setExpiresTime(jsonObject.getLong("expires_in"));
            token.setToken(jsonObject.getString("access_token"));
            token.setOpenId(jsonObject.getString("openid"));

            AppPrefs.saveOauthToken(activity, "qq", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when a field was missing and nothing was saved.
        activity.toWeiboToken();
    }
}

/*
 * Turns Renren auth callbacks into exactly one call to onRenrenAuthorized. Cancel, cancelled login
 * and auth error all pass null. onComplete passes a token only when the bundle holds one and its
 * session is valid.
 */
package com.alravan.jy.ui;

import android.os.Bundle;

import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.util.AppPrefs;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

final class OauthAuthListener implements RenrenAuthListener {
	private OauthActivity activity;

	OauthAuthListener(OauthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancelAuth(Bundle bundle) {
		activity.onRenrenAuthorized((OauthAccessToken) null);
	}

	@Override
	public final void onCancelLogin() {
		activity.onRenrenAuthorized((OauthAccessToken) null);
	}

	@Override
	public final void onComplete(Bundle bundle) {
		// If there is no access token, or the session is invalid, null is reported back.
		if (bundle.containsKey("access_token")) {
			String accessToken = bundle.getString("access_token");
			String expiresIn = bundle.getString("expires_in");
			// The token is stored on activity.token before the validity check, so an invalid token
			// stays there even though null is reported.
			activity.token = new OauthAccessToken(accessToken, expiresIn, AccountType.RENREN);

			if (activity.token.isSessionValid()) {
				// The token is saved under the "renren" key before the activity is notified.
				AppPrefs.saveOauthToken(activity, "renren", activity.token);
				activity.onRenrenAuthorized(activity.token);
				return;
			}
		}
		activity.onRenrenAuthorized((OauthAccessToken) null);
	}

	@Override
	public final void onRenrenAuthError(RenrenAuthError renrenAuthError) {
		activity.onRenrenAuthorized((OauthAccessToken) null);
	}
}

package com.weibo.sdk.android.api;

import com.alravan.jy.json.OauthAccessToken;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Sina Weibo SDK's users API. Its caller hands the app's own token holder, so the
 * constructor takes that. No user info is fetched; the listener gets an error.
 */
public class UsersAPI extends WeiboAPI {

	public UsersAPI(OauthAccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		reportError(listener);
	}
}

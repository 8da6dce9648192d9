package com.alravan.jy.ui;

import com.alravan.jy.json.OauthAccessToken;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Base of the screens that authorize with Weibo or Renren. startWeiboAuth and startRenrenAuth open
 * the SDK's authorization; WeiboAuthCallback and OauthAuthListener save the token in "token" and
 * report it through onWeiboAuthorized / onRenrenAuthorized (null on cancel or error). The user-info
 * helpers report through onUidResult, onUserInfo, onWeiboError and onRenrenError. Subclasses
 * override the callbacks they need; the defaults do nothing.
 */
public abstract class OauthActivity extends BaseFragmentActivity {

	/** The token of the last authorization, set by WeiboAuthCallback and OauthAuthListener. */
	OauthAccessToken token;

	/** Receives the Weibo user info that UserInfoRequestListener asks for. */
	RequestListener defaultRequestListener = new WeiboRequestCallback(this);

	/**
	 * Opens the Weibo authorization; the result arrives in onWeiboAuthorized.
	 */
	public void startWeiboAuth() {
		Weibo.getInstance("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_REDIRECT_URL").authorize(this,
				new WeiboAuthCallback(this));
	}

	/**
	 * Opens the Renren authorization; the result arrives in onRenrenAuthorized.
	 */
	public void startRenrenAuth() {
		new Renren("YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET", "YOUR_RENREN_APP_ID", this)
				.authorize(this, null, new OauthAuthListener(this));
	}

	public void onWeiboAuthorized(OauthAccessToken result) {
	}

	public void onRenrenAuthorized(OauthAccessToken result) {
	}

	/**
	 * The Weibo user-info reply (JSON text), or null on error.
	 */
	protected void onUidResult(String result) {
	}

	/**
	 * The Renren user info, or null on error.
	 */
	void onUserInfo(UsersGetInfoResponseBean userInfo) {
	}

	void onWeiboError(String text) {
	}

	void onRenrenError(String text) {
	}
}

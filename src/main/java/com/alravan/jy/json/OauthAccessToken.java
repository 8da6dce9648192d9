/*
 * Holds an OAuth access token, refresh token, open id, absolute expiry time in milliseconds and
 * provider. It can be built from a JSON string, from an Oauth2AccessToken from the Weibo SDK, or
 * from a token plus an expires-in count of seconds. isSessionValid accepts a non-empty token whose
 * expiry is either 0, meaning none was set, or still in the future.
 */
package com.alravan.jy.json;

import android.text.TextUtils;

import com.weibo.sdk.android.Oauth2AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class OauthAccessToken {
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES_IN = "expires_in";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	public static final String KEY_OPEN_ID = "openid";

	public static final String PROVIDER_WEIBO = "weibo";
	public static final String PROVIDER_RENREN = "renren";
	public static final String PROVIDER_QQ = "qq";

	private String mAccessToken = "";
	private String mRefreshToken = "";
	private String mOpenId;
	private long mExpiresTime = 0L;
	
	private AccountType mProvider;

	/**
	 * Only strings containing "{" are parsed. Any other input, or malformed JSON, leaves the
	 * token, refresh token and expiry at their defaults and the provider null.
	 */
	public OauthAccessToken(String token) {

		if (token != null && token.indexOf("{") >= 0) {

			try {

				JSONObject jsonObject = new JSONObject(token);
				setToken(jsonObject.optString("access_token"));
				// optString returns a zero-length string for a missing key, which setExpiresIn
				// ignores, so the expiry then stays 0.
				setExpiresIn(jsonObject.optString("expires_in"));
				setRefreshToken(jsonObject.optString("refresh_token"));

			} catch (JSONException e) {

			}
		}
	}

	public OauthAccessToken(Oauth2AccessToken token) {
		mAccessToken = token.getToken();
		mRefreshToken = token.getRefreshToken();
		mExpiresTime = token.getExpiresTime();
		mProvider = AccountType.WEIBO;
	}
	
	public OauthAccessToken(String accessToken, String expires_in, AccountType accountType) {
		mAccessToken = accessToken;
		// Converts seconds to an absolute time; for example, expires_in "3600" at time T gives T +
		// 3,600,000 ms.
		mExpiresTime = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
		mProvider = accountType;
	}

	public OauthAccessToken() {
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public String getToken() {
		return mAccessToken;
	}

	/**
	 * For example, a set token with mExpiresTime 0 is valid, a set token whose expiry passed one
	 * second ago is invalid, and a null or zero-length token is always invalid.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken)
				&& (mExpiresTime == 0 || (System.currentTimeMillis() < mExpiresTime));
	}

	public void setExpiresIn(String expiresIn) {
		// Null, zero-length and "0" values are skipped and leave the previous expiry in place,
		// which stays 0 unless set another way.
		if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
			setExpiresTime(System.currentTimeMillis()
					+ Long.parseLong(expiresIn) * 1000);
		}
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public void setOpenId(String openId) {
		this.mOpenId = openId;
	}

	public void setRefreshToken(String refresh_token) {
		mRefreshToken = refresh_token;
	}

	public void setToken(String token) {
		mAccessToken = token;
	}

}

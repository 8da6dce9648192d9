/*
 * Parses the JSON response and, when it has a uid field, requests that user's details through
 * UsersAPI with the activity's token, reporting to activity.defaultRequestListener. A response
 * without uid, unparsable JSON, a service error or an I/O failure all end in
 * activity.onRenrenError(null).
 */
package com.alravan.jy.ui;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取UID后请求用户信息的监听器
 */
final class UserInfoRequestListener implements RequestListener {

	private OauthActivity activity;

	UserInfoRequestListener(OauthActivity authActivity) {
		activity = authActivity;
	}

	@Override
	public final void onComplete(String content) {
		try {
			JSONObject localJSONObject = new JSONObject(content);
			if (localJSONObject.has("uid")) {
				UsersAPI localUsersAPI = new UsersAPI(activity.token);
				long uid = localJSONObject.getLong("uid");
				localUsersAPI.show(uid, activity.defaultRequestListener);
				// Returning here skips the error call below, which is reached only when uid was
				// absent or parsing failed.
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.onRenrenError(null);
	}

	@Override
	public final void onError(WeiboException e) {
		activity.onRenrenError(null);
	}

	@Override
	public final void onIOException(IOException ioe) {
		activity.onRenrenError(null);
	}
}

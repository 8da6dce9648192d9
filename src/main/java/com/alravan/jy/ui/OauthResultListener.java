/*
 * Relays the UID request result to OauthActivity.onUidResult, passing the uid on success and null
 * on either a service error or an I/O failure.
 */
package com.alravan.jy.ui;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

/**
 * 获取UID请求的监听器
 */
final class OauthResultListener implements RequestListener {

	private OauthActivity activity;
	OauthResultListener(OauthActivity authActivity) {
		activity = authActivity;
	}
	@Override
	public final void onComplete(String uid) {
		activity.onUidResult(uid);
	}

	@Override
	public final void onError(WeiboException e) {
		activity.onUidResult(null);
	}

	@Override
	public final void onIOException(IOException e) {
		activity.onUidResult(null);
	}
}

package com.weibo.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Sina Weibo SDK's authorization entry. No Weibo client or server is here, so
 * authorize() makes no token: the listener gets an error (on the main thread). A test hands a
 * token by calling its listener's onComplete itself.
 */
public class Weibo {

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new WeiboDialogError("Weibo SDK not available"));
			}
		});
	}
}

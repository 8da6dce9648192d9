package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in base of the Sina Weibo SDK's API classes. No Weibo server is reachable here, so every
 * request reports an error to its listener (on the main thread, after the caller returns).
 */
public abstract class WeiboAPI {

	protected void reportError(final RequestListener listener) {
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new WeiboException("Weibo SDK not available"));
			}
		});
	}
}

package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent (QQ) open SDK. No QQ client or server is here: login() makes no token
 * (its listener gets an error), and requestAsync() reports an error to its listener; both on the
 * main thread, after the caller returns. A test hands a token through setAccessToken and the listener.
 */
public class Tencent {

	private String accessToken;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Only a test's own call sets a token: the stand-in's login makes none. */
	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "QQ SDK not available", null));
			}
		});
		return 0;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod,
			final IRequestListener listener, final Object state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUnknowException(new Exception("QQ SDK not available"), state);
			}
		});
	}
}

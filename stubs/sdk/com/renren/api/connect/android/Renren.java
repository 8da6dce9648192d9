package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

/**
 * Stand-in for the Renren connect SDK. No Renren server is here: authorize() makes no token (its
 * listener gets an error, on the main thread after the caller returns), and logout() has no
 * session to end. A test hands a token by calling its listener itself.
 */
public class Renren {

	public Renren(String apiKey, String secret, String appId, Context context) {
	}

	public void authorize(Activity activity, String[] permissions, final RenrenAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRenrenAuthError(new RenrenAuthError("Renren SDK not available"));
			}
		});
	}

	public void logout(Context context) {
	}
}

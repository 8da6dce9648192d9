package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.GeoDBManager;

/**
 * 闪光页面 (launcher): shows the splash while SplashInitTask runs the start-up work, then opens the
 * guide on first use, the main screen when a session is saved, or the start (login) screen.
 */
public class SplashActivity extends Activity {

	/** Shortest time the splash stays on screen. */
	private static final long SPLASH_MILLIS = 1000;

	/**
	 * Start-up work, run off the UI thread: fills the region database from the assets once per
	 * install, and keeps the splash up for at least SPLASH_MILLIS. False when it failed.
	 */
	static boolean pauseForSplash() {
		final long start = System.currentTimeMillis();
		try {
			GeoDBManager.getInstance().initGeoDb();
			final long left = SPLASH_MILLIS - (System.currentTimeMillis() - start);
			if (left > 0) {
				Thread.sleep(left);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * First use goes to the guide, a saved session to the main screen, anything else to the start
	 * screen.
	 */
	final void goToNextScreen() {
		if (AppPrefs.isFirstUsing()) {
			startActivity(new Intent(this, HelpActivity.class));
		} else if (!TextUtils.isEmpty(App.getUss())) {
			AppUtils.startMainActivity(this, -1);
		} else {
			AppUtils.startStartActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new SplashInitTask(this).execute();
	}
}

/*
 * Common base for fragment-based screens: onCreate installs the app's uncaught-exception handler,
 * locks portrait orientation and calls the overridable setupTitleBar, which puts a custom title
 * view in the action bar that both setTitle overloads then write into. It also owns a single
 * progress dialog managed through its show and dismiss helpers, plus a static buyScoreFlag that
 * redirects the Up button to BuyScoreActivity once and is cleared by Back.
 */
package com.alravan.jy.ui;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class BaseFragmentActivity extends SherlockFragmentActivity {

	/**
	 * Static, so one value is shared by all activities; 1 makes the next Up press open
	 * BuyScoreActivity with clear-top, and Up or Back resets it to 0.
	 */
	public static int buyScoreFlag = 0;
	private ProgressDialog progressDialog;

	public final App getApp() {
		return (App) getApplication();
	}

	/**
	 * With no action bar nothing is inflated and titleTextView stays null, so setTitle falls back
	 * to the platform title.
	 */
	protected void setupTitleBar() {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_HOME_AS_UP);
			final View activityHeaderView = getLayoutInflater().inflate(
					R.layout.custom_title, null);
			actionBar.setCustomView(activityHeaderView);
			titleTextView = (TextView) activityHeaderView
					.findViewById(R.id.titleView);
		}
	}

	/**
	 * A dialog still showing is dismissed before being replaced, so only one is tracked; it cannot
	 * be cancelled, so callers must end it with dismissProgressDialog.
	 */
	public final void showProgressDialog(String title) {
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(title);
		progressDialog.setIndeterminate(true);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public final TextView getTitleView() {
		return titleTextView;
	}

	private TextView titleTextView;

	public final void showSavingDialog() {
		showProgressDialog(getString(R.string.saving));
	}

	/**
	 * Dismiss errors are caught and printed, and the reference is cleared in every case.
	 */
	public final void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()
				&& progressDialog.getWindow() != null) {

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		progressDialog = null;
	}

	/**
	 * When the custom title view exists, text goes there and the native title is set empty so the
	 * two are not both shown.
	 */
	@Override
	public void setTitle(int titleId) {
		if (titleTextView != null) {
			titleTextView.setText(titleId);
			super.setTitle("");
		} else {
			super.setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
			super.setTitle("");
		} else {
			super.setTitle(title);
		}
	}

	/**
	 * The handler is installed before super.onCreate so uncaught exceptions during the rest of
	 * creation reach it too.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Thread.setDefaultUncaughtExceptionHandler(App.defaultExceptionHandler);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setupTitleBar();
	}

	@Override
	protected void onDestroy() {
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (buyScoreFlag == 1) {
				buyScoreFlag = 0;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			if (buyScoreFlag == 1) {
				buyScoreFlag = 0;
				AppUtils.startActivityClearTop(this, BuyScoreActivity.class);
			} else {
				buyScoreFlag = 0;
				finish();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}

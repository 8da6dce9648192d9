package com.alravan.jy;

import android.os.AsyncTask;

import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;

/**
 * Ends the session on the server, stops the push connection, forgets the saved login and goes back
 * to the start screen.
 */
public final class LogoutTask extends AsyncTask<Void, Void, Integer> {
	private final MainUiActivity activity;

	public LogoutTask(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Integer doInBackground(Void... params) {
		return HttpUtils.logout();
	}

	@Override
	protected final void onPostExecute(Integer code) {
		App.getInstance().startService(AppUtils.buildPushDisconnectIntent());
		AppPrefs.clearLoginInfo();
		AppPrefs.setAutoLogin(false);
		App.getInstance().setAccountInfo(null);
		AppUtils.startStartActivity(activity);
		activity.finish();
	}
}

package com.alravan.jy;

import android.os.AsyncTask;
import android.support.v4.a.a;

import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.util.AppPrefs;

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
		App.getInstance().startService(a.buildPushDisconnectIntent());
		AppPrefs.clearLoginInfo();
		AppPrefs.setAutoLogin(false);
		App.getInstance().setAccountInfo(null);
		a.startStartActivity(activity);
		activity.finish();
	}
}

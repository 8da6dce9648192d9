/*
 * Loads the current user's profile behind a progress dialog, using the saved copy when the
 * has-user-info flag is set and otherwise asking the server. The result decides the saved user,
 * flags and condition. On the UI thread, a missing user or missing coin info shows a failure toast
 * and finishes the activity. The task then clears the activity's loadTask and refreshes whichever
 * of the myself, match and crowd fragments exist. For an account name not yet marked logged in, it
 * broadcasts a gender-specific welcome message from the service account and then marks the name.
 */
package com.alravan.jy.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.fragment.CrowdFragment;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;

final class LoadUserTask extends AsyncTask {
	private MainUiActivity activity;
	LoadUserTask(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		// a saved copy always reads back: the has-user-info flag tells whether the profile was loaded
		User user = AppPrefs.hasUserInfo() ? App.getInstance().getCurrentUser() : null;

		if (user == null) {
			// get online if user is null
			for (int i = 0; i < 3 && user == null; ++i) {
				user = SelfProfileManager.getInstance().loadMyProfile(1);
			}
		}

		if (user != null) {
			// 保存用户以及资料的状态
			AppPrefs.saveUser(user);
			// 设置标志 已经加载重用户资料
			AppPrefs.setHasUserInfo(true);
			AppPrefs.saveCondition(user.qualification);
		} else {
			// Clearing the has-user-info flag makes the next run go to the server again instead of
			// reading the saved copy.
			AppPrefs.setHasUserInfo(false);
			AppPrefs.setHasCondition(false);
			// 如果获取的用户资料为 null 恢复相亲开关
			AppPrefs.resetMatchFlag();
		}

		return user;
	}

	@Override
	protected final void onPostExecute(Object object) {
		User user = (User) object;
		super.onPostExecute(user);
		activity.dismissProgressDialog();
		// finish() does not return from this method, so the fragment refreshes and the welcome
		// check below still run.
		if ((user == null) || (App.getInstance().myCoins == null)) {
			Toast.makeText(activity.getApplicationContext(),
					TextConstants.loadDataFailed, Toast.LENGTH_LONG)
					.show();
			activity.finish();
		}

		activity.loadTask = null;
		// The tab 5 fragment exists only once that tab was opened, and loads the profile itself when attached.
		if (activity.getMyselfFragment() != null && activity.getMyselfFragment().isAdded()) {
			activity.getMyselfFragment().refresh();
		}

		if (activity.matchFragment != null) {
			activity.matchFragment.onDataChanged();
		}
		if (activity.crowdFragment != null) {
			((CrowdFragment) activity.crowdFragment).updateBottomHint();
		}

		String uname = App.getInstance().getAccountInfo().uname;
		// The welcome is sent only when isLoggedIn(uname) is false; markLoggedIn at the end
		// records the name.
		if ((user != null) && !TextUtils.isEmpty(uname)
				&& !AppPrefs.isLoggedIn(uname)) {
			int gender = user.gender;

			Intent chatIntent = new Intent();
			chatIntent.setAction("com.alravan.xmppush.chat");

			AlravanMsg entity = new AlravanMsg();

			AlravanMsg msg = null;
			// Gender 2 gets the female text; every other value, including 0, gets the male text.
			// The two branches differ only in that string.
			if (gender == 2) {
				// 是 女的
				msg = entity;
				msg.setMsgType(0);
				msg.setJid("service@chat.example");
				msg.setContentType(5);
				msg.setFlag(1);
				msg.setIsReaded(0);
				msg.setStatus(1);
				msg.setCreateTime(System.currentTimeMillis());
				msg.setMsgText(App.getInstance().getApplicationContext()
						.getString(R.string.first_login_female));
			} else {
				// 是 男的
				msg = entity;
				msg.setMsgType(0);
				msg.setJid("service@chat.example");
				msg.setContentType(5);
				msg.setFlag(1);
				msg.setIsReaded(0);
				msg.setStatus(1);
				msg.setCreateTime(System.currentTimeMillis());
				msg.setMsgText(App.getInstance().getApplicationContext()
						.getString(R.string.first_login_male));
			}
			// Sent as the "msg" extra on the "com.alravan.xmppush.chat" broadcast.
			chatIntent.putExtra("msg", msg);
			App.getInstance().sendBroadcast(chatIntent);

			AppPrefs.markLoggedIn(uname);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		activity.showProgressDialog("正在加载数据...");
	}
}

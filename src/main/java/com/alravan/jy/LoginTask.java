package com.alravan.jy;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.TextConstants;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Login with a screen: POSTs args[1] to args[0] (args[2] is the account name of an SS login), then
 * does what LoginThread does and opens the main screen. A third-party login answered without a
 * jid is an account not registered yet, which goes to the sex confirmation screen first.
 */
public final class LoginTask extends AsyncTask<String, Void, AccountInfo> {
	private final Activity activity;
	private final AccountType accountType;
	private final String accountId;
	private String userName;

	public LoginTask(Activity activity, AccountType accountType) {
		this(activity, accountType, null);
	}

	public LoginTask(Activity activity, AccountType accountType, String accountId) {
		this.activity = activity;
		this.accountType = accountType;
		this.accountId = accountId;
	}

	@Override
	protected final void onPreExecute() {
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).showProgressDialog("正在登录...");
		}
	}

	@Override
	protected final AccountInfo doInBackground(String... args) {
		if (args.length == 3) {
			userName = args[2];
		}
		return HttpUtils.post(args[0], args[1], AccountInfo.class);
	}

	@Override
	protected final void onPostExecute(AccountInfo accountInfo) {
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).dismissProgressDialog();
		}
		if (accountInfo == null || accountInfo.errno != 0) {
			AppPrefs.setAutoLogin(false);
			Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
			return;
		}

		if (accountType != AccountType.SS && TextUtils.isEmpty(accountInfo.jid)) {
			AppUtils.startSexConfirm(activity, accountType.toString(), accountId);
			activity.finish();
			return;
		}

		AccountLogin login = new AccountLogin(accountType);
		login.userName = userName;
		LoginThread.complete(login, accountInfo);
		AppPrefs.setAutoLogin(true);
		AppPrefs.saveLoginType(App.getInstance(), accountType == AccountType.SS ? 1 : 2);

		AppUtils.startMainActivity(activity, -1);
		activity.finish();
	}
}

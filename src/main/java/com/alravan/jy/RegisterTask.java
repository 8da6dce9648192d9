/*
 * Registers an account on a background AsyncTask and, on success, logs straight in with the new
 * account. onPreExecute shows a progress dialog. doInBackground posts args[1] to args[0] and keeps
 * args[2] and args[3] as account and password when four arguments are given. onPostExecute
 * dismisses the dialog and reads "errno" from the JSON reply. A failure shows an alert chosen by
 * error code; success saves tab index 1 and starts a LoginTask that matches the account type.
 */
package com.alravan.jy;

import android.os.AsyncTask;

import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

public final class RegisterTask extends AsyncTask<String, Void, String> {
	private BaseFragmentActivity activity;
	private String account;
	private String password;
	private AccountType accountType;

	public RegisterTask(BaseFragmentActivity activity, AccountType accountType) {
		this.activity = activity;
		this.accountType = accountType;
	}

	/**
	 * Any exception from the post yields null, which onPostExecute treats as a failure.
	 */
	private String postRequest(String... args) {
		if (args.length == 4) {
			account = args[2];
			password = args[3];
		}
		String result = null;
		try {
			result = HttpUtils.post(args[0], args[1]);
		} catch (Exception ignored) {
		}

		return result;
	}

	@Override
	protected final String doInBackground(String... args) {
		return postRequest(args);
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);

		if (activity != null) {
			activity.dismissProgressDialog();
		}

		// These defaults mean that a null or unparsable reply, or one without "errno", counts as a
		// failure with code -1 and gets the generic alert.
		boolean isFail = true;
		int errorCode = -1;
		try {
			final JSONObject ret = new JSONObject(result);
			errorCode = ret.getInt("errno");
			isFail = (errorCode != 0);
		} catch (Exception ignored) {
		}

		if (isFail) {
			if (activity != null) {

				// Only codes 1100 to 1104 have their own messages; every other code, including -1,
				// shows the generic failure alert.
				switch (errorCode) {
				case 1100:
					Crouton.makeText(activity, "唉，帐号被抢注了", Style.ALERT).show();
					break;
				case 1101:
					Crouton.makeText(activity, "帐号只支持英文字符和数字，注册失败",
							Style.ALERT).show();
					break;
				case 1102:
					Crouton.makeText(activity, "密码只支持英文字符和数字，注册失败",
							Style.ALERT).show();
					break;
				case 1103:
					Crouton.makeText(activity, "昵称不合法...", Style.ALERT).show();
					break;
				case 1104:
					Crouton.makeText(activity, "性别不合法...", Style.ALERT).show();
					break;
				default:
					Crouton.makeText(activity, "注册失败", Style.ALERT).show();
					break;
				}

			}
		} else {
			AppPrefs.saveTabIndex(App.getInstance(), 1);
			if (activity != null) {
				if (accountType == AccountType.SS) {

					// For SS, the account and password saved by postRequest are stored and
					// formatted into login_text, password first, and the account is passed as the
					// third login argument.
					AppPrefs.saveLogin(App.getInstance(), account, password);
					final String postData = App.getInstance().getString(
							R.string.login_text, password, account);

					new LoginTask(activity, AccountType.SS)
							.execute(new String[] {
									"https://passport.app.example/login?t=cc",
									postData, account });
				} else if (accountType == AccountType.WEIBO) {
					// Third-party logins reuse the OAuth token saved under the platform's key,
					// which must already exist.
					final OauthAccessToken token = AppPrefs.loadOauthToken(
							activity, "weibo");
					final String loginText = activity.getString(
							R.string.login_3rd_text, "weibo", token.getToken());

					new LoginTask(activity, AccountType.WEIBO).execute(new String[] {
							"https://passport.app.example/login3rd?t=cc", loginText });
				} else if (accountType == AccountType.RENREN) {
					final OauthAccessToken token = AppPrefs.loadOauthToken(
							activity, "renren");
					final String loginText = activity.getString(
							R.string.login_3rd_text, "renren", token.getToken());

					new LoginTask(activity, AccountType.RENREN).execute(new String[] {
							"https://passport.app.example/login3rd?t=cc", loginText });
				} else if (accountType == AccountType.QQ) {
					final OauthAccessToken token = AppPrefs.loadOauthToken(
							activity, "qq");
					final String loginText = activity.getString(
							R.string.login_3rd_text, "qq", token.getToken());

					new LoginTask(activity, AccountType.QQ).execute(new String[] {
							"https://passport.app.example/login3rd?t=cc", loginText });
				} else {
					// Account types without a login step open the main activity directly, passing
					// -1.
					AppUtils.startMainActivity(activity, -1);
				}
			}
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		if (activity != null) {
			activity.showProgressDialog("正在注册...");
		}
	}
}

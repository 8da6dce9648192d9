/*
 * Posts login data in the background and turns a successful reply into the app's active account.
 * run sends args[1] to the URL in args[0] and parses the reply as AccountInfo. A null reply is
 * ignored, and a nonzero errno turns auto-login off. On errno 0, complete fills in jid, uname and
 * domain by account type, stores the account in App, then starts the push service, the location
 * upload and device-info collection, in that order.
 */
package com.alravan.jy;

import android.text.TextUtils;

import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.AccountInfo;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.DeviceInfoCollector;

final class LoginThread extends Thread {

	LoginThread(AccountLogin logInst, String[] args) {
		this.logInst = logInst;
		this.args = args;
	}

	private final String[] args;
	private AccountLogin logInst;

	@Override
	public final void run() {

		final AccountInfo accountInfo = HttpUtils.post(args[0], args[1], AccountInfo.class);
		if (accountInfo == null) {
			return;
		}

		if (accountInfo.errno != 0) {
			AppPrefs.setAutoLogin(false);
			return;
		}

		complete(logInst, accountInfo);
	}

	static void complete(AccountLogin logInst, AccountInfo accountInfo) {
		if (accountInfo.errno == 0) {

			switch (logInst.accountType) {
			case WEIBO:
			case RENREN:
			case QQ:
				accountInfo.uname = AppUtils.stripAtSuffix(accountInfo.jid);
				break;
			// SS builds the jid from the user name that AccountLogin.login kept from its third
			// argument.
			case SS:
				accountInfo.jid = logInst.userName + "@" + accountInfo.domain;
				accountInfo.uname = logInst.userName;
				break;
			default:
				break;
			}

			// 对于一些服务器没有返回domain的特殊处理
			if (TextUtils.isEmpty(accountInfo.domain)
					&& !TextUtils.isEmpty(accountInfo.jid)) {
				// Example: with jid "alice@host" and no domain, the domain becomes "host"; a jid
				// without '@' leaves the domain empty.
				final String s = accountInfo.jid;
				final int position = s.indexOf('@');
				if (position != -1) {
					accountInfo.domain = s.substring(position + 1, s.length());
				}
			}

			App.getInstance().setAccountInfo(accountInfo);
			App.getInstance().startService(AppUtils.buildPushConnectIntent());
			App.getInstance().uploadLocation();
			DeviceInfoCollector.getInstance().startCollecting();
		}
	}

}

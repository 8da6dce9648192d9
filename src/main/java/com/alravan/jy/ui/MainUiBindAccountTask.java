/*
 * Binds a third-party account. The background step posts the first two string params, openid then
 * open key, and parses the reply as AccountInfo. The UI step reports success, an already-bound
 * account, or failure.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.http.HttpUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class MainUiBindAccountTask extends AsyncTask {
	private MainUiActivity activity;
	private AccountType type;

	public MainUiBindAccountTask(MainUiActivity activity, AccountType type) {
		super();
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Expects at least two String entries in params; fewer would throw.
		String[] strings = (String[]) params;
		String openid = strings[0];
		String openKey = strings[1];

		AccountInfo info = (AccountInfo) HttpUtils.post(openid, openKey,
				AccountInfo.class);
		return info;
	}

	@Override
	protected final void onPostExecute(Object result) {
		AccountInfo info = (AccountInfo) result;
		super.onPostExecute(info);
		if (info != null) {
			// errno 0 toasts success. errno 3004 alerts that the account is already bound, naming
			// Weibo when the type is WEIBO and Renren otherwise. A null reply or any other errno
			// falls through to the generic failure alert.
			if (info.errno == 0) {
				Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
				return;
			} else if (info.errno == 3004) {
				if (AccountType.WEIBO == type) {
					Crouton.makeText(activity,
							"该微博账号已绑定过其他账号", Style.ALERT).
							show();
				} else {
					Crouton.makeText(activity,
							"该人人账号已绑定过其他账号", Style.ALERT)
							.show();
				}
				return;
			}
		}
		Crouton.makeText(activity, "绑定失败,请重试!", Style.ALERT).show();
	}
}

package com.alravan.jy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alravan.jy.R;
import com.alravan.util.AppUtils;
import com.tencent.tauth.Tencent;

/**
 * 开始页面: the login choices. QQ signs in through the Tencent SDK (QqLoginListener saves the
 * token, toWeiboToken asks for the QQ nickname, QqRequestListener hands it to onQqNickname, and
 * Login3rdRunnable logs in to the server); the account button opens LoginActivity, register opens
 * RegActivity, and the terms link opens TosActivity.
 */
public class StartActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = "StartActivity";

	/** The QQ SDK entry, read by QqLoginListener and Login3rdRunnable. */
	Tencent tencent;

	/**
	 * Logs a QQ SDK callback (BaseUiListener, QqRequestListener).
	 */
	static void log(StartActivity activity, String where, String text) {
		Log.d(TAG, where + " " + text);
	}

	/**
	 * Next step once the QQ token is saved: asks the QQ server for the user's nickname, which
	 * QqRequestListener passes to onQqNickname.
	 */
	final void toWeiboToken() {
		tencent.requestAsync("user/get_simple_userinfo", null, "GET", new QqRequestListener(this),
				null);
	}

	/**
	 * Runs on the UI thread when the QQ user info has arrived: closes a progress dialog still
	 * showing.
	 */
	final void updateUi() {
		dismissProgressDialog();
	}

	/**
	 * Logs in to the server with the QQ token, under the given QQ nickname.
	 */
	final void onQqNickname(String name) {
		runOnUiThread(new Login3rdRunnable(this, name));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_qq_login:
			tencent.login(this, "get_simple_userinfo", new QqLoginListener(this));
			break;
		case R.id.start_account_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.start_register:
			startActivity(new Intent(this, RegActivity.class));
			break;
		case R.id.start_tos:
			AppUtils.startTosActivity(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setTitle(R.string.app_name);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		findViewById(R.id.start_qq_login).setOnClickListener(this);
		findViewById(R.id.start_account_login).setOnClickListener(this);
		findViewById(R.id.start_register).setOnClickListener(this);
		findViewById(R.id.start_tos).setOnClickListener(this);
	}
}

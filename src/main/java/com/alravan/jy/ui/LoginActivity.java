/*
 * Collects an account and password, checks them, saves them for automatic login and starts a
 * LoginTask. On creation it refills both fields from saved preferences and logs in at once when
 * auto login is on, credentials are saved and the saved login type is 1.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.LoginTask;
import com.alravan.jy.R;
import com.alravan.jy.json.AccountType;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Login screen that offers login via account/password.
 */
public class LoginActivity extends BaseFragmentActivity {

	private EditText usernameField;

	private EditText passwordField;

	private void login(final String username, final String password) {
		// The format arguments go password first, then username, so the login_text resource must
		// use them in that order.
		final String xml = getString(R.string.login_text, password, username);
		final LoginTask task = new LoginTask(this, AccountType.SS);
		// The task receives the endpoint, the formatted body and the username, in that order.
		task.execute(new String[] {
				"https://passport.appserver.example/login?t=cc", xml, username, });
	}

	protected final void attemptLogin() {
		final String username = usernameField.getText().toString().trim();
		final String password = passwordField.getText().toString().trim();
		// Both values are trimmed first, so input of only spaces counts as empty.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			// 检查帐号密码是否填完整了
			Crouton.makeText(this, "喂喂，帐号密码没输完就想进去？", Style.ALERT).show();
		} else {
			if (!AppUtils.isValidInput(username)) {
				// 检查帐号是否符合长度
				Crouton.makeText(this, "账号必须是6-30个字符", Style.ALERT).show();
				return;
			}
			if (!AppUtils.matchesFormat(password)) {
				// 检查密码是否符合长度
				Crouton.makeText(this, "密码必须是6-30个字符", Style.ALERT).show();
				return;
			}

			// 保存登录名和密码，用于自动登录
			AppPrefs.saveLogin(getApplication(), username, password);
			// Credentials are saved before the task runs, so they stay stored even if the login
			// itself fails.
			login(username, password);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_login);

		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);

		final String username = AppPrefs.getSavedUsername(getApplication());
		usernameField.setText(username);
		final String password = AppPrefs.getSavedPassword(getApplication());
		passwordField.setText(password);
		final LoginEditorActionListener listener = new LoginEditorActionListener(this);
		passwordField.setOnEditorActionListener(listener);

		// Auto login passes the restored values straight to login, without the checks in
		// attemptLogin.
		if (AppPrefs.isAutoLogin()
				&& AppPrefs.isCredentialsSaved(getApplication())
				&& AppPrefs.getLoginType(getApplication()) == 1) {
			// 自动进行登录
			login(username, password);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_reg, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean succeeded = true;
		switch (item.getItemId()) {
		// The menu_reg item runs attemptLogin, the same validation path the form uses.
		case R.id.menu_reg:
			attemptLogin();
			break;
		// The Up button closes this screen, matching setDisplayHomeAsUpEnabled in onCreate.
		case android.R.id.home:
			finish();
			break;
		default:
			succeeded = super.onOptionsItemSelected(item);
		}

		return succeeded;
	}
}

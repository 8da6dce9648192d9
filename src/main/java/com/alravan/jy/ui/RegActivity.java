/*
 * Reads the registration form, builds the request body from the reg_text string resource and
 * starts RegisterTask with the register address, that body, and the account and password.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.R;
import com.alravan.jy.RegisterTask;
import com.alravan.jy.json.AccountType;

/**
 * 注册: account, password, nickname and sex. RegisterTask posts the registration and, on success,
 * logs in with the new account.
 */
public class RegActivity extends BaseFragmentActivity {

	/**
	 * The four fields are looked up in onCreate, so submitRegistration must not run before it.
	 */
	private EditText accountField;

	private EditText passwordField;

	private EditText nicknameField;

	private RadioGroup sexGroup;

	/**
	 * Registers with the fields as typed (menu_reg, or Go on the keyboard).
	 */
	final void submitRegistration() {
		// Surrounding spaces are trimmed from all three texts; an empty field is still sent as is.
		final String account = accountField.getText().toString().trim();
		final String password = passwordField.getText().toString().trim();
		final String nickname = nicknameField.getText().toString().trim();
		// 1 = male, 2 = female, as in User.gender.
		final int sex = sexGroup.getCheckedRadioButtonId() == R.id.reg_female ? 2 : 1;
		// The four values fill the placeholders of reg_text in this order: account, password,
		// nickname, sex.
		final String body = getString(R.string.reg_text, account, password, nickname, sex);
		// Account and password follow the address and body as the third and fourth parameters.
		new RegisterTask(this, AccountType.SS).execute(new String[] {
				"https://passport.app.example/register?t=cc", body, account, password });
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_reg);

		accountField = (EditText) findViewById(R.id.reg_account);
		passwordField = (EditText) findViewById(R.id.reg_password);
		nicknameField = (EditText) findViewById(R.id.reg_nickname);
		sexGroup = (RadioGroup) findViewById(R.id.reg_sex);
		nicknameField.setOnEditorActionListener(new ImeSubmitListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_reg, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_reg) {
			submitRegistration();
			return true;
		}
		// Other items, such as the up button, are left to the base activity.
		return super.onOptionsItemSelected(item);
	}
}

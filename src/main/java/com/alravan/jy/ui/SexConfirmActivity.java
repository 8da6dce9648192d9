package com.alravan.jy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.RegisterTask;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.util.AppPrefs;

import java.util.Locale;

/**
 * 确认性别: first login with a Weibo, Renren or QQ account that has no account here yet (started by
 * AppUtils.startSexConfirm with the extras "account_type" = "weibo"/"renren"/"qq" and, optionally,
 * "account_name"). The user picks a sex, proceed() registers the account with the saved OAuth token,
 * and RegisterTask then logs in.
 */
public class SexConfirmActivity extends BaseFragmentActivity implements View.OnClickListener {

	private String accountType;

	private String accountName;

	private RadioGroup sexGroup;

	/**
	 * Registers the 3rd-party account with the chosen sex.
	 */
	final void proceed() {
		// 1 = male, 2 = female, as in User.gender.
		final int sex = sexGroup.getCheckedRadioButtonId() == R.id.sex_confirm_female ? 2 : 1;
		final OauthAccessToken token = AppPrefs.loadOauthToken(this, accountType);
		final String body = getString(R.string.reg_3rd_text, accountType, token.getToken(),
				accountName == null ? "" : accountName, sex);
		new RegisterTask(this, AccountType.valueOf(accountType.toUpperCase(Locale.US)))
				.execute(new String[] { "https://passport.app.example/register3rd?t=cc", body });
	}

	@Override
	public void onClick(View view) {
		proceed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_confirm);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.title_activity_sex_confirm);

		accountType = getIntent().getStringExtra("account_type");
		accountName = getIntent().getStringExtra("account_name");

		((TextView) findViewById(R.id.sex_confirm_name)).setText(accountName);
		sexGroup = (RadioGroup) findViewById(R.id.sex_confirm_group);
		findViewById(R.id.sex_confirm_ok).setOnClickListener(this);
	}
}

package com.alravan.jy.ui;

import android.os.Bundle;

import com.alravan.jy.R;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.ui.fragment.ScoreFragment;

/**
 * 积分: shows ScoreFragment (score and the ways to earn it). Binding Weibo or Renren authorizes
 * first, then ScoreBindAccountTask posts the binding and updates the fragment.
 */
public class ScoreActivity extends OauthActivity {

	ScoreFragment scoreFragment;

	public final void startBindWeibo() {
		startWeiboAuth();
	}

	public final void startBindRenren() {
		startRenrenAuth();
	}

	@Override
	public final void onWeiboAuthorized(final OauthAccessToken result) {
		bind(AccountType.WEIBO, result);
	}

	@Override
	public final void onRenrenAuthorized(final OauthAccessToken result) {
		bind(AccountType.RENREN, result);
	}

	/** Binds the authorised third-party account to the logged-in one. */
	private void bind(final AccountType type, final OauthAccessToken result) {
		if (result == null) {
			return;
		}
		final String body = getString(R.string.login_3rd_text, type.toString(), result.getToken());
		new ScoreBindAccountTask(this, type).execute("https://passport.appserver.example/user/binding", body);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("积分");

		scoreFragment = (ScoreFragment) getSupportFragmentManager().findFragmentByTag("score_f");
		if (scoreFragment == null) {
			scoreFragment = new ScoreFragment();
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, scoreFragment, "score_f").commit();
		}
	}
}

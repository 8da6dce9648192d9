/*
 * Fetches the coin balance and coin configuration on a background thread, wraps them in a
 * ScoreData and also calls loadMyProfile(2). onPreExecute shows the fragment's loading state.
 * onPostExecute hides it and then passes the ScoreData to onScoreLoaded.
 */
package com.alravan.jy.ui.fragment;

import android.os.AsyncTask;

import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.MyCoins;
import com.alravan.util.AppUtils;

/** 积分Task */
final class ScoreCoinsTask extends AsyncTask {

	private ScoreFragment fragment;

	ScoreCoinsTask(ScoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		MyCoins coins = AppUtils.fetchCoins();
		CoinConfig config = AppUtils.fetchCoinConfig();
		ScoreData scoreData = new ScoreData(fragment);
		scoreData.config = config;
		scoreData.coins = coins;

		// Its return value is ignored; it runs here, off the UI thread, before the result is
		// delivered.
		SelfProfileManager.getInstance().loadMyProfile(2);
		return scoreData;
	}

	@Override
	protected final void onPostExecute(Object data) {
		final ScoreData scoreData = (ScoreData) data;
		super.onPostExecute(scoreData);

		// Loading is hidden before onScoreLoaded runs.
		fragment.hideLoading(fragment);
		CoinConfig config = scoreData.config;
		fragment.onScoreLoaded(scoreData);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.showLoading(fragment);
	}
}

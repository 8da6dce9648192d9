package com.alravan.jy;

import android.os.AsyncTask;

import com.alravan.jy.json.Coins;
import com.alravan.util.AppUtils;

/**
 * The daily check-in: the server awards the day's coins once per day.
 */
public final class CoinRewardTask extends AsyncTask<Void, Void, Coins> {

	@Override
	protected final Coins doInBackground(Void... params) {
		return AppUtils.checkIn();
	}
}

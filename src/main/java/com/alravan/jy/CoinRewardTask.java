package com.alravan.jy;

import android.os.AsyncTask;
import android.support.v4.a.a;

import com.alravan.jy.json.Coins;

/**
 * The daily check-in: the server awards the day's coins once per day.
 */
public final class CoinRewardTask extends AsyncTask<Void, Void, Coins> {

	@Override
	protected final Coins doInBackground(Void... params) {
		return a.checkIn();
	}
}

/*
 * Holder that pairs the fetched coin balance with the coin configuration for ScoreFragment.
 */
package com.alravan.jy.ui.fragment;

import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.MyCoins;

/** 分数 */
final class ScoreData {
	public MyCoins coins;
	public CoinConfig config;

	ScoreData(ScoreFragment fragment) {
	}
}

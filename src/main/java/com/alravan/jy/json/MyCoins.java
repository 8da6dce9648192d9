/*
 * Extends Result with nullable coin counts, a total plus per-action amounts, many of them matching
 * fields in CoinConfig.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

public class MyCoins extends Result {

	public Integer bindrenren;
	public Integer checkin;
	public Integer total;
	public Integer bindweibo;
	public Integer register;
	public Integer v1;
	public Integer v2;
	public Integer v3;

}

/*
 * Holds per-action coin amounts as nullable Integers, so an absent value stays null instead of
 * becoming zero.
 */
package com.alravan.jy.json;

public class CoinConfig {

	public Integer bindrenren;
	public Integer checkin;
	public Integer interact;
	public Integer rating;
	public Integer bindweibo;
	public Integer register;
	public Integer v1;
	public Integer v2;
	public Integer v3;

}

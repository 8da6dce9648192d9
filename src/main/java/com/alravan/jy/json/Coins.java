/*
 * Extends Result with nullable point and total counts.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

public class Coins extends Result {

	public Integer point;

	public Integer total;
}

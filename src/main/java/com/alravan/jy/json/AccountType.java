/*
 * Lists the account providers; toString gives the lowercase constant name using Locale.US, so the
 * result never depends on the device locale.
 */
package com.alravan.jy.json;

import java.util.Locale;

public enum AccountType {
	WEIBO, RENREN, SS, QQ;

	@Override
	public final String toString() {
		return name().toLowerCase(Locale.US);
	}
}

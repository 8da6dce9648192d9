/*
 * Extends Result with account fields, where uss and jid are volatile so a value written on one
 * thread is seen by readers on other threads.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

public class AccountInfo extends Result {
	public volatile String uss;
	public volatile String jid;

	public String uname;
	public String domain;

	public int point;

	@Override
	public String toString() {
		return "LoginResponse [uss=" + uss + ", jid=" + jid + "]";
	}
}

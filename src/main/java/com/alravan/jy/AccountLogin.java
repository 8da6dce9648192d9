/*
 * Records the user name when exactly three login arguments are given, then runs the login request
 * on a new LoginThread.
 */
package com.alravan.jy;

import com.alravan.jy.json.AccountType;

public final class AccountLogin {
	String userName;
	AccountType accountType;

	public AccountLogin(AccountType accountType) {
		this.accountType = accountType;
	}

	protected final void login(String... args) {
		if (args.length == 3) {
			userName = args[2];
		}
		new LoginThread(this, args).start();
	}
}

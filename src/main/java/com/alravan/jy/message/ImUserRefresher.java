/*
 * Runnable that refreshes one user's profile in the background by calling OgleApi.getProfileByUser
 * with the user name it was built with.
 */
package com.alravan.jy.message;

import com.alravan.jy.api.OgleApi;

final class ImUserRefresher implements Runnable {
	public ImUserRefresher(MessageStore messageStore, String uname) {
		this.uname = uname;
	}

	private String uname;

	@Override
	public final void run() {
		OgleApi.getProfileByUser(uname, "im", true, false);
	}
}

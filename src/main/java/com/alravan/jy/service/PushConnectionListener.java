/*
 * Turns a closed Smack connection into a fresh connect command for the PushService, whether the
 * close was clean or caused by an error. The reconnection callbacks here do nothing.
 */
package com.alravan.jy.service;

import com.alravan.jy.App;
import com.alravan.util.AppUtils;
import com.alravan.util.NetworkObserver;
import com.alravan.util.AppPrefs;

import org.jivesoftware.smack.ConnectionListener;

final class PushConnectionListener implements ConnectionListener {

	private PushService pushService;

	PushConnectionListener(PushService pushService) {
		this.pushService = pushService;
	}

	@Override
	public final void connectionClosed() {
		// A connect command is resent only if the service was logged in, the network type is not
		// negative, auto-login is on and an account jid exists; otherwise the connection stays
		// closed.
		if (pushService.loggedIn && NetworkObserver.getInstance().getNetworkType() >= 0
				&& AppPrefs.isAutoLogin()
				&& App.getInstance().getAccountInfo() != null
				&& App.getInstance().getAccountInfo().jid != null) {
			App.getInstance();
			pushService.dispatchCommand(AppUtils.buildPushConnectIntent());
		}
	}

	@Override
	public final void connectionClosedOnError(Exception paramException) {
		connectionClosed();
	}
	
	@Override
	public final void reconnectionSuccessful() {
	}

	@Override
	public final void reconnectingIn(int paramInt) {
	}

	@Override
	public final void reconnectionFailed(Exception paramException) {
	}
}

/*
 * Closes the push service's XMPP connection and ignores any exception, so PushService can run it
 * on a thread that it waits on.
 */
package com.alravan.jy.service;

final class DisconnectTask implements Runnable {
	private PushService pushService;
	
	DisconnectTask(PushService pushService) {
		this.pushService = pushService;
	}

	@Override
	public void run() {
		try {
			pushService.connection.disconnect();
		} catch (Exception e) {
		}
	}
}

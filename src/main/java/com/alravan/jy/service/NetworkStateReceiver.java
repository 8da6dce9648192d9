/*
 * Reconnect trigger for PushService. On each broadcast it receives, if a network is available,
 * auto-login is on and the XMPP connection is down, it queues a connect command on the service's
 * handler thread.
 */
package com.alravan.jy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.NetworkObserver;

final class NetworkStateReceiver extends BroadcastReceiver {

	private PushService pushService;

	NetworkStateReceiver(PushService service) {
		pushService = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.d("",
				"BroadcastReceiver network status="
						+ NetworkObserver.getInstance().getNetworkType());

		Log.d("",
				"BroadcastReceiver isConnected = "
						+ pushService.isConnected());

		// A negative network type skips reconnecting.
		if (NetworkObserver.getInstance().getNetworkType() >= 0
				&& AppPrefs.isAutoLogin()) {
			if (!pushService.isConnected()) {
				App.getInstance();
				pushService.dispatchCommand(AppUtils.buildPushConnectIntent());
			}

		} else {
			Log.d("", "");
		}
	}
}

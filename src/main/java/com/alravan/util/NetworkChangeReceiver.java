/*
 * On each connectivity broadcast, reads the network type from the owning NetworkObserver, sends a
 * push disconnect intent if it differs from the value App keeps through getPendingCount, and then
 * stores the new value.
 */
package com.alravan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.alravan.jy.App;

final class NetworkChangeReceiver extends BroadcastReceiver {
	private NetworkObserver owner;
	
	NetworkChangeReceiver(NetworkObserver observer) {
		owner = observer;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			int networkType = owner.getNetworkType();
			Log.d("networkobserver", "xmpp network status: " + networkType + " last: " + App.getInstance().getPendingCount());
			
			if (networkType != App.getInstance().getPendingCount()) {
				context.startService(AppUtils.buildPushDisconnectIntent());
			}
			App.getInstance().setPendingCount(networkType);
			
			// Only an auto-login account with a jid is reconnected or disconnected here.
			if (AppPrefs.isAutoLogin() && App.getInstance().getAccountInfo() != null
					&& App.getInstance().getAccountInfo().jid != null) {
				// Both -1 and -2 count as no network; with a stored -1 and a new 0, a disconnect
				// is sent first and then a connect.
				if (networkType < 0) {
					Log.d("networkobserver", "无网络, disconnect xmpp");
					context.startService(AppUtils.buildPushDisconnectIntent());
				} else {
					Log.d("networkobserver", "有网络，try connect xmpp");
					context.startService(AppUtils.buildPushConnectIntent());
				}
			}
			
			NetworkObserver networkObserver = owner;
			((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
		}
	}
}

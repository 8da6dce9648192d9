/*
 * Lazily created singleton that, once register() gets a Context, listens for connectivity
 * broadcasts through a NetworkChangeReceiver and reports the active network type on demand; the
 * receiver calls back into getNetworkType. The ConnectivityManager is looked up on first use and
 * cached.
 */
package com.alravan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetworkObserver {
	private static NetworkObserver instance = null;
	
	private Context context;
	private ConnectivityManager connectivityManager = null;
	/**
	 * Built with this observer, so the receiver reads the type through it.
	 */
	private final BroadcastReceiver receiver = new NetworkChangeReceiver(this);
	
	public static NetworkObserver getInstance() {
		if (instance != null) {
			return instance;
		}
		
		instance = new NetworkObserver();
		
		return instance;
	}

	public final void register(Context ctx) {
		context = ctx;
		// the manager is looked up again from this context
		connectivityManager = null;
		Log.i("networkobserver", "register receiver android.net.conn.CONNECTIVITY_CHANGE");
		Log.i("networkobserver", "register receiver android.net.conn.CONNECTIVITY_CHANGE");
		
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, filter);
	}
	
	// Returns the active network type, -2 if a network exists but is not connected, -1 otherwise.
	public final int getNetworkType() {
		int networkType;
		try {
			// Before register() there is no context, so the result is -1.
			if (context == null) {
				networkType = -1;
			} else {
				if (connectivityManager == null) {
					connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				}
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null) {
					if (info.isConnected())
						networkType = info.getType();
					else
						networkType = -2;
				} else {
					networkType = -1;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			networkType = -1;
		}
		
		return networkType;
	}
}

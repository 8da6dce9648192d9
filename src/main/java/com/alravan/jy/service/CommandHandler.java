/*
 * Runs push commands on the handler's looper: each message carries an Intent whose action chooses
 * between connecting and disconnecting through the PushService. A connect request is dropped when
 * auto-login is off. When no account jid is known yet, App.autoLogin runs instead. Only when a jid
 * exists does it call initConnection, doConnect and doLogin, in that order.
 */
package com.alravan.jy.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.util.AppPrefs;

final class CommandHandler extends Handler {

	private PushService pushService;

	public CommandHandler(PushService pushService, Looper paramLooper) {
		super(paramLooper);
		this.pushService = pushService;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// The message obj must be an Intent with a non-null action, or the cast or the equals
		// calls below throw.
		String action = ((Intent) paramMessage.obj).getAction();
		Log.d("", "CommandHandler handleMessage: " + action);

		if (action.equals("com.alravan.xmppush.connect")) {
			if (!AppPrefs.isAutoLogin()) {
				Log.d("", "AutoLogin is false, don't connect.");
			} else if (App.getInstance().getAccountInfo() == null
					|| App.getInstance().getAccountInfo().jid == null) {
				Log.d("", "relogin before connect.");
				App.autoLogin();
			} else {
				pushService.initConnection();
				pushService.doConnect();
				pushService.doLogin();
			}
		} else {
			if (action.equals("com.alravan.xmppush.disconnect")) {
				pushService.doDisconnect();
			} else {
				Log.e("", "invalid push cmd");
			}
		}
	}
}

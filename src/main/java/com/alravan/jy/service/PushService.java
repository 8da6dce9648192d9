/*
 * Keeps an XMPP push connection on a dedicated HandlerThread. Start intents and reconnect requests
 * go through dispatchCommand to a CommandHandler running on that thread. The connection methods
 * are synchronized on the service, so only one runs at a time. initConnection must run before
 * doConnect, and doLogin does nothing until doConnect succeeds. A repeating five-minute alarm
 * broadcasts a watcher action that NetworkStateReceiver answers by reconnecting when needed.
 */
package com.alravan.jy.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.util.AppUtils;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class PushService extends Service {

	private volatile Looper looper;
	private HandlerThread connectThread;
	private volatile CommandHandler handler;
	volatile XMPPConnection connection;
	private ConnectionListener connectionListener;
	private PacketListener packetListener;
	boolean loggedIn = true;

	private PendingIntent watcherIntent = null;

	/**
	 * Can be called from any thread; the intent travels to the handler thread as the message
	 * object, so onCreate must already have built the handler.
	 */
	final void dispatchCommand(Intent srvIntent) {
		Message msgObj = handler.obtainMessage();
		msgObj.obj = srvIntent;
		handler.sendMessage(msgObj);
	}

	private final BroadcastReceiver networkReceiver = new NetworkStateReceiver(
			this);

	final boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	/**
	 * Builds the connection only once, and later calls keep it. The host is the account domain, or
	 * the domain part of the jid when no domain is set, and serves as both server host and service
	 * name on port 5222. Smack's own reconnection is turned off, so reconnecting is left to this
	 * service's commands.
	 */
	final synchronized void initConnection() {
		if (connection == null) {
			Log.d("",
					"init connection");
			Connection.DEBUG_ENABLED = false;

			String host = App.getInstance().getAccountInfo().domain;
			if (host == null) {
				host = AppUtils.domainOf(App.getInstance()
						.getAccountInfo().jid);
			}
			Log.d("", "himhost: " + host);

			// host, port and service name given: no DNS SRV lookup (javax.naming, not on Android)
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					host, 5222, host);
			connConfig.setSASLAuthenticationEnabled(true);
			connConfig.setRosterLoadedAtLogin(false);
			connConfig.setSendPresence(false);
			connConfig.setReconnectionAllowed(false);
			SmackConfiguration.setKeepAliveInterval(25 * 1000);
			connection = new XMPPConnection(connConfig);
		}
	}

	final synchronized void doConnect() {
		Log.d("",
				"begin doConnect");

		if (isConnected()) {
			Log.e("",
					"doConnect mConnection has connected.");
			return;
		} else if (App.getInstance()
				.getAccountInfo().jid == null) {
			Log.e("", "doConnect jid is null");
			return;
		}

		// A null filter passes every packet to the listener; the listener is added on each connect
		// attempt that gets this far.
		connection.addPacketListener(packetListener, null);

		try {
			connection.connect();
		} catch (XMPPException e) {
			Log.e("", e + "");
			return;
		}

		if (connection.isConnected()) {
			Log.d("", "服务器连接成功");
			connection.addConnectionListener(connectionListener);
			// The connection can already be authenticated right after connect; presence is sent
			// here only in that case, and otherwise doLogin sends it.
			if (connection.isAuthenticated()) {
				Log.d("", "auto login success");
				this.loggedIn = true;
				connection.sendPacket(new Presence(Presence.Type.available));
			}
		}
	}

	final synchronized void doLogin() {

		if (!isConnected()) {
			Log.e("",
					"doLogin mConnection isn't connected.");
			return;
		}

		if (connection.isAuthenticated()) {
			Log.w("", "doLogin mConnection has login.");
			return;
		}
		Log.d("", "before login jid=" + getJid());

		try {
			connection.login(getJid(), getToken(),
					App.getInstance().deviceInfo.resource);
		} catch (XMPPException e) {
			Log.w("",
					"",
					e);
			// A 401 error triggers App.autoLogin before the connection is dropped below.
			if (e.getXMPPError() != null && e.getXMPPError().getCode() == 401) {

				App.autoLogin();
			}
			this.loggedIn = false;
		}

		if (connection.isAuthenticated()) {
			Log.d("", "login success");
			this.loggedIn = true;
			connection.sendPacket(new Presence(Presence.Type.available));
		} else {
			// A failed login disconnects, so the next connect command has to run doConnect and
			// doLogin again.
			doDisconnect();
		}
	}

	private static String getJid() {
		return App.getInstance().getAccountInfo().jid;
	}

	private static String getToken() {
		return App.getInstance().getAccountInfo().uss;
	}

	final synchronized void doDisconnect() {
		Log.d("", "begin doDisconnect");

		if (!isConnected()) {
			Log.w("",
					"doDisconnect mConnection isn't connected");
			return;
		}
		// The disconnect runs on a daemon thread and the caller waits at most 10 seconds, so a
		// hung disconnect cannot hold this synchronized method forever.
		Thread disconnector = new Thread(new DisconnectTask(this),
				"xmpp-disconnector");
		disconnector.setDaemon(true);
		disconnector.start();
		try {
			disconnector.join(10 * 1000);
		} catch (InterruptedException e) {
			Log.e("", "timeout when disconnect", e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate() {
		super.onCreate();

		connectThread = new HandlerThread("push connect thread");
		connectThread.start();
		looper = connectThread.getLooper();
		handler = new CommandHandler(this, looper);
		packetListener = new MessagePacketListener();
		connectionListener = new PushConnectionListener(this);
		AlarmManager alarm = (AlarmManager) App
				.getInstance().getSystemService(ALARM_SERVICE);
		Intent i = new Intent("com.alravan.xmpp.watcher");

		watcherIntent = PendingIntent.getBroadcast(
				App.getInstance(), 0, i, 0);

		// Repeats about every 300 × 1000 ms, waking the device, and broadcasts the watcher action
		// that the receiver below listens for.
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				300 * 1000, 300 * 1000, watcherIntent);
		IntentFilter filter = new IntentFilter("com.alravan.xmpp.watcher");
		App.getInstance().registerReceiver(networkReceiver, filter);
		Log.d("", "push service create");

	}

	@Override
	public void onDestroy() {
		Log.d("", "push service stopped");
		// Teardown undoes onCreate: disconnect, unregister the receiver, cancel the alarm and quit
		// the handler thread's looper. Any exception is logged so that destroy still finishes.
		try {
			doDisconnect();
			App.getInstance().unregisterReceiver(networkReceiver);
			AlarmManager alarm = (AlarmManager) App
					.getInstance().getSystemService(ALARM_SERVICE);
			alarm.cancel(watcherIntent);
			looper.quit();

		} catch (Exception e) {
			Log.e("", "quit", e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("",
				"push service commnad recieve: " + intent.getAction());

		Log.e("intent get action", intent.toString());

		dispatchCommand(intent);

		// START_REDELIVER_INTENT makes the system restart the service with the last intent if the
		// service is killed.
		return START_REDELIVER_INTENT;
	}
}

/*
 * Unbound service that receives send requests as start intents and hands each one to a thread
 * pool. Task type 0 runs a ChatMsgSendTask on the command pool, and task type 1 with attach type 1
 * runs a RichMsgSendTask on the HTTP pool. The tasks report results by broadcast, not through this
 * service. On destroy the shared HTTP clients are shut down.
 */
package com.alravan.jy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alravan.jy.httpmsg.ThreadPools;
import com.alravan.jy.httpmsg.data.AlravanMsg;

import java.io.Serializable;

public class MsgSendService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("MsgSendService",
				"MsgSendService oncreate");
		
	}

	@Override
	public void onDestroy() {
		Log.d("MsgSendService",
				"MsgSendService oncreate");
		ThreadPools.getInstance();
		ThreadPools.shutdownHttpClients();
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.d("MsgSendService",
				"MsgSendService is onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			int task_type = intent.getIntExtra(
					"com.alravan.sendmsg.type", -1);
			int msg_type = intent.getIntExtra(
					"com.alravan.sendmsg.attach_type", -1);
			// Both type extras must be present; a missing one defaults to -1 and the intent is
			// ignored. A missing data extra leaves the task with a null message.
			if (task_type != -1 && msg_type != -1) {
				AlravanMsg instance = null;
				Serializable object = intent
						.getSerializableExtra("com.alravan.sendmsg.data");
				if (object != null) {
					instance = (AlravanMsg) object;
				}

				switch (task_type) {
				case 0:
					Log.d("MsgSendService", "TASK_SEND_CHAT");
					ChatMsgSendTask taskChat = new ChatMsgSendTask(
							this, instance);
					ThreadPools.getInstance().executeCommand(taskChat);
					break;

				case 1:
					Log.d("MsgSendService", "TASK_SEND_RICH_MSG");
					switch (msg_type) {
					case 1:
						RichMsgSendTask task = new RichMsgSendTask(this,
								instance);
						ThreadPools.getInstance().executeHttp(task);
						break;
					
					default:
						Log.e("MsgSendService", "should never be here");
						break;
					}

					break;

				default:
					Log.w("MsgSendService", "should not be here");
					break;
				}
			}

		}

		Log.d("MsgSendService", "MsgSendService is onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("MsgSendService",
				"MsgSendService is onStartCommand");
		// The base implementation calls onStart, which is where each request is parsed and
		// dispatched.
		return super.onStartCommand(intent, flags, startId);
	}

}

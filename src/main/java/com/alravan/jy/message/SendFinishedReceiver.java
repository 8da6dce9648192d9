/*
 * Listens for the MSG_SEND_FINISHED broadcast and forwards the carried message, its boolean result
 * and its code to the sender's listener through handleStatus.
 */
package com.alravan.jy.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alravan.jy.httpmsg.data.AlravanMsg;

/**
 * 
 * 消息发送结果广播的接收者<br>
 * 消息发送此消息后，会将结果发送到一个广播中去，此广播接收者负责拦截此广播并通知sender的listener<br>
 */
final class SendFinishedReceiver extends BroadcastReceiver {
	private MessageSender sender;

	SendFinishedReceiver(MessageSender sender) {
		this.sender = sender;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String ac = intent.getAction();
		// Broadcasts with any other action are ignored.
		if ("com.alravan.yuelao.action.MSG_SEND_FINISHED".equals(ac)) {
			AlravanMsg msg = (AlravanMsg) intent.getSerializableExtra("instance");
			// Missing extras default to false and 0, which handleStatus records as status 2.
			boolean res = intent.getBooleanExtra("extra_SEND_RESULT", false);
			// With no listener set, the result is dropped.
			if (sender.listener != null) {
				sender.listener.handleStatus(msg, res, intent.getIntExtra("code", 0));
			}
		}

	}

}

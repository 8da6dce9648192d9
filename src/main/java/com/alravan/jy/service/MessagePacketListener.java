/*
 * Turns incoming XMPP message packets into app broadcasts guarded by the message-correlation
 * permission. Chat messages are converted by AppUtils.xmppMessageToIntent. Normal messages are
 * mapped by their subtype property to a newmatch or newpraise action, with the body as the msg
 * extra. Non-message packets are only logged.
 */
package com.alravan.jy.service;

import android.content.Intent;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public final class MessagePacketListener implements PacketListener {

	public MessagePacketListener() {
	}

	@Override
	public final void processPacket(final Packet p) {
		DebugLog.log();
		if (p instanceof Message) {

			Intent it = null;
			Message chat = (Message) p;
			if (chat.getType() == Message.Type.chat) {
				it = AppUtils.xmppMessageToIntent(chat);
			} else if (chat.getType() == Message.Type.normal) {

				if ("".equals(chat.getProperty("subtype"))) {
					it = new Intent();

					it.setAction("com.alravan.xmppush.newmatch");
					it.putExtra("msg", chat.getBody());

				} else if ("sys_praise".equals(chat.getProperty("subtype"))) {
					it = new Intent();

					it.setAction("com.alravan.xmppush.newpraise");
					it.putExtra("msg", chat.getBody());

				}else if ("".equals(chat.getProperty("subtype"))) {
					it = new Intent();

					it.setAction("com.alravan.xmppush.newlook");
					it.putExtra("msg", chat.getBody());

				}
			}
			// Other message types and subtypes build no intent, so nothing is broadcast for them.
			if (it != null) {
				App.getInstance().sendBroadcast(it,
						"com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
			}
		} else {
			Log.d("TAG", "the packet is not message...");
		}
	}
}

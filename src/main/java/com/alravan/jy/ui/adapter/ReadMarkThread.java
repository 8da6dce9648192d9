/*
 * Daemon loop that takes unread messages queued by MsgListAdapter.getView and passes each id to
 * MessageManager.removeMsgById.
 */
package com.alravan.jy.ui.adapter;

import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.message.MessageManager;
import com.alravan.util.DebugLog;

final class ReadMarkThread extends Thread {
	private MsgListAdapter adapter;
	ReadMarkThread(MsgListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		DebugLog.i();
		while (adapter.running) {
			try {
				AlravanMsg msg = adapter.unreadQueue.take();
				DebugLog.i();
				MessageManager.getInstance().removeMsgById(msg.getMsgID());
			} catch (InterruptedException e) {
				// An interrupt from release wakes the blocking take, and the loop ends once
				// running is false.
				DebugLog.i();
			}

		}
	}
}

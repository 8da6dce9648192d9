/*
 * Refreshes the message list's adapter when a message arrives; the message's content is ignored.
 */
package com.alravan.jy.ui.view;

import android.os.Handler;
import android.os.Message;

final class MsgListHandler extends Handler {

	private ComFriendMsgList list;

	MsgListHandler(ComFriendMsgList friendMsgList) {
		super();
		list = friendMsgList;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The redraw happens only while the list is refreshed and its messages are not yet marked
		// loaded; otherwise the message is dropped.
		if (list.refreshed && !list.msgLoaded)
			list.adapter.notifyDataSetChanged();
	}
}

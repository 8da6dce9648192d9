/*
 * Opens the chat for one message item when its row is clicked, passing the item to the list's
 * static opener.
 */
package com.alravan.jy.ui.view;

import android.view.View;

import com.alravan.jy.ui.bean.MediaItem;

final class MsgClickListener implements View.OnClickListener {

	private FriendMsgAdapter adapter;
	private MediaItem msg;

	public MsgClickListener(FriendMsgAdapter adapter, MediaItem item) {
		this.adapter = adapter;

		msg = item;
	}

	@Override
	public final void onClick(View arg0) {
		ComFriendMsgList.openChat(adapter.msgList, msg);
	}
}

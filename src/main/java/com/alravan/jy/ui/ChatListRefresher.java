/*
 * Runnable that re-enables the chat keyboard's say control and hides the record error view; the
 * byte constructor only delegates to the one-argument one.
 */
package com.alravan.jy.ui;

import android.view.View;

final class ChatListRefresher implements Runnable {
	private BaseChatMessageList list;

	ChatListRefresher(BaseChatMessageList list) {
		this.list = list;
	}

	ChatListRefresher(BaseChatMessageList list, byte dummy) {
		this(list);
	}

	@Override
	public final void run() {
		list.chatKeyboard.setSayEnabled(true);
		list.recordErrorView.setVisibility(View.GONE);
	}
}

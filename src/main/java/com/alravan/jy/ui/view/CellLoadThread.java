/*
 * Runs on its own thread to fetch the adapter's dynamic cell, stores it, then signals the list's
 * handler.
 */
package com.alravan.jy.ui.view;

final class CellLoadThread extends Thread {

	private FriendMsgAdapter adapter;

	CellLoadThread(FriendMsgAdapter friendMsgAdapter) {
		super();
		adapter = friendMsgAdapter;
	}

	@Override
	public final void run() {
		adapter.dynamicCell = adapter.fetchDynamicCell();
		adapter.msgList.handler.sendEmptyMessage(0);
	}
}

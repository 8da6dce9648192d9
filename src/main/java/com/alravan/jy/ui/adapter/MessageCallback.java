/*
 * Handler callback for DataListAdapter: message 1 refreshes the view and message 2 reports a
 * finished load. Returning true keeps the Handler from handling the message again.
 */
package com.alravan.jy.ui.adapter;

import android.os.Handler;
import android.os.Message;

final class MessageCallback implements Handler.Callback {
	private DataListAdapter<?> adapter;

	MessageCallback(DataListAdapter<?> adapter) {
		this.adapter = adapter;
	}

	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			adapter.notifyDataSetChanged();	
			break;
		case 2:
			adapter.onLoadComplete();
			break;
		}

		return true;
	}
}

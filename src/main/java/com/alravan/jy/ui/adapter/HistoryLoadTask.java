/*
 * Runs on MsgListAdapter's executor. It takes the creation time of the first real message and
 * calls loadHistory with that time and 12. It then sends the result back to the adapter's handler
 * as message 2.
 */
package com.alravan.jy.ui.adapter;

import android.os.Message;

import com.alravan.jy.httpmsg.data.AlravanMsg;

import java.text.SimpleDateFormat;
import java.util.List;

final class HistoryLoadTask implements Runnable {
	private MsgListAdapter adapter;

	private Message message;
	
	public HistoryLoadTask(MsgListAdapter adapter, Message message) {
		this.adapter = adapter;
		this.message = message;
	}
	
	@Override
	public final void run() {
		if(adapter.callback == null){
			return;
		}
		final long from;
		try {
			adapter.loadingHistory = true;
			
			AlravanMsg first = adapter.getItem(0);
			// skip a leading time label (content type 3)
			long time = first.getCreateTime();
			if(first.getContentType() == 3){
				time = adapter.getItem(1).getCreateTime();
			}
			from = time;
			
			new SimpleDateFormat("HH:mm:ss");
			List<AlravanMsg> msgs = adapter.callback.loadHistory(from, 12);
			message.what = 2;
			message.obj = msgs;
		} finally {
			// If an exception stopped the load before what was set, the flag is cleared here. The
			// message still goes out with its default what, which handleMessage ignores.
			if(message.what != 2){
				adapter.loadingHistory = false;
			}
			message.sendToTarget();
		}
	}
}

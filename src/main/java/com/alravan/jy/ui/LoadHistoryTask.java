/*
 * Calls loadLatestMessages(12) off the UI thread. On the UI thread it then adds the loaded
 * messages to the adapter, followed by messages queued in pendingMessages, marks the list visible
 * and refreshes it.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;

import com.alravan.jy.httpmsg.data.AlravanMsg;

import java.util.List;

final class LoadHistoryTask extends AsyncTask {
	private BaseChatMessageList list;
	
	LoadHistoryTask(BaseChatMessageList list) {
		this.list = list;
	}

	LoadHistoryTask(BaseChatMessageList list, byte dummy) {
		this(list);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return list.loadLatestMessages(12);
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<AlravanMsg> entityList = (List<AlravanMsg>) result;
		// With no history and nothing pending, the list is only marked visible; the adapter is not
		// notified.
		if (((entityList == null) || (entityList.size() == 0)) && (list.pendingMessages.size() == 0)) {
			list.visible = true;
			return;
		}
		for (int i = 0; (entityList != null) && (i < entityList.size()); i++) {
			AlravanMsg entity = entityList.get(i);
			list.adapter.add(entity);
		}
		
		// The size is read once, so the loop polls exactly the messages queued at this point.
		// clear() afterwards drops anything left in the queue.
		int pendingCount = list.pendingMessages.size();
		for (int i = 0; i < pendingCount; i++) {
			AlravanMsg entity = (AlravanMsg) list.pendingMessages.poll();
			list.adapter.add(entity);
		}

		list.visible = true;
		list.adapter.notifyDataSetChanged();
		list.pendingMessages.clear();
	}
}

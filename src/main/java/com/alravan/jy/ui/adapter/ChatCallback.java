/*
 * Hooks that MsgListAdapter calls while binding rows, scrolling and loading history: time-label
 * decisions, reaching the bottom, fetching history and the inserted count.
 */
package com.alravan.jy.ui.adapter;

import com.alravan.jy.httpmsg.data.AlravanMsg;

import java.util.List;

public interface ChatCallback {
	boolean isWithinRange(long mills, int range);
	void onAtBottom();
	void onHistoryInserted(int insertedSize);
	List<AlravanMsg> loadHistory(long from, int hours);
	void showTimeLabel(long time, int position);
}

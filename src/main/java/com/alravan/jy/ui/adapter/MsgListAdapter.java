/*
 * Chat adapter that binds each AlravanMsg through BubbleFactory and asks a ChatCallback where time
 * labels go. It queues unread rows for a daemon ReadMarkThread and loads older history when the
 * list rests at the top. History is fetched by HistoryLoadTask on a single-thread executor and
 * inserted, like insertAsync items, by handleMessage on the handler's thread. release drops the
 * callback and stops the executor and the read-mark thread.
 */
package com.alravan.jy.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;

import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.ui.command.DataChangeListener;
import com.alravan.jy.ui.command.UiCommands;
import com.alravan.jy.ui.view.bubble.BubbleFactory;
import com.alravan.util.DateUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;

public class MsgListAdapter extends ArrayAdapter<AlravanMsg> implements
		Handler.Callback, OnScrollListener, DataChangeListener {
	static final String TAG = MsgListAdapter.class.getSimpleName();

	private BubbleFactory bubbleBuilder;
	private int firstVisible, visibleCount;
	private boolean atBottom;
	/**
	 * Initialised with this as its callback, so it binds to the constructing thread's looper.
	 * Message 1 inserts one item and message 2 inserts loaded history.
	 */
	private Handler handler = new Handler(this);
	private ScheduledExecutorService executor = Executors
			.newSingleThreadScheduledExecutor();
	LinkedBlockingQueue<AlravanMsg> unreadQueue = new LinkedBlockingQueue<AlravanMsg>();

	private ReadMarkThread markThread;
	boolean running;
	/**
	 * Set before a history load is scheduled and cleared when its result is handled, so only one
	 * load runs at a time.
	 */
	boolean loadingHistory;

	ChatCallback callback;
	
	public MsgListAdapter(Context context, int textViewResourceId,
			List<AlravanMsg> objects, UiCommands uiCommands) {
		super(context, 0, objects);
		this.bubbleBuilder = new BubbleFactory(uiCommands);
		this.running = true;
		this.markThread = new ReadMarkThread(this);
		this.markThread.setDaemon(true);
		this.markThread.start();
	}

	public final synchronized AlravanMsg findById(long msgId) {
		for (int i = 0; i < getCount(); i++) {
			AlravanMsg msg = getItem(i);
			if (msg.getMsgID() == msgId) {
				return msg;
			}
		}
		return null;
	}

	public final void release() {
		this.callback = null;
		running = false;
		
		this.running = false;
		// After shutdown the executor rejects new tasks, so scrolling that would schedule history
		// must not follow release.
		executor.shutdown();
		if (markThread != null) {
			markThread.interrupt();
			markThread = null;
		}
	}
	
	public final void insertAsync(AlravanMsg fp, int pos) {
		Bundle data = new Bundle();
		data.putInt("pos", pos);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = fp;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	public final void setCallback(ChatCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onDataChanged() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		AlravanMsg item = getItem(position);
		return item.getContentType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlravanMsg item = getItem(position);
		// Unread rows other than message type 3 are queued each time they are bound, so one
		// message can be queued more than once.
		if (item.getMsgType() != 3 && item.getIsReaded() == 0) {
			unreadQueue.offer(item);
		}

		// content type 3 is a time label
		if(item.getContentType() != 3){
			if (position > 0) {
				AlravanMsg prevItem = getItem(position - 1);
				if (prevItem.getContentType() != 3) {
					long date1 = DateUtils.getDayStartMillis(item.getCreateTime());
					long date2 = DateUtils.getDayStartMillis(prevItem.getCreateTime());
					// Compares day starts. A previous item at 23:50 and this one at 00:10 the next
					// day give date1 > date2, so a label is requested for this position.
					if (date1 > date2 && callback != null) {
						callback.showTimeLabel(item.getCreateTime(), position);
					}
				}
			}else if(callback != null){
				AlravanMsg first = item.getContentType() == 3 ? 
						getItem(position - 1) : item;
				// The first row gets a label when the callback says its time is outside range 12.
				if (!callback.isWithinRange(first.getCreateTime(), 12)) {
					callback.showTimeLabel(item.getCreateTime(), position);
				}
			}
		}

		return bubbleBuilder.getBubble(convertView, item);
	}

	@Override
	public int getViewTypeCount() {
		// Android requires each value from getItemViewType to be below this count, so every
		// content type must be less than getMsgTypeNumber().
		return AlravanMsg.getMsgTypeNumber();
	}

	@Override
	public synchronized boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		case 1: {
			int pos = msg.getData().getInt("pos");
			insert((AlravanMsg) msg.obj, pos);
		}
			break;
		case 2:
			try {
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<AlravanMsg> fps = (List<AlravanMsg>) msg.obj;
					// Inserting at 0 from the end keeps the loaded order: for [a, b, c] the list
					// front becomes a, b, c.
					for (int i = fps.size() - 1; i >= 0; i--) {
						insert(fps.get(i), 0);
					}
					
					if(callback != null){
						callback.onHistoryInserted(fps.size());
					}
				}
			} finally {
				// Cleared in finally so that a failed insert still allows the next top-of-list
				// load.
				loadingHistory = false;
			}
			break;
		default:
			break;
		}
		return true;
	}
	


	@Override
	public boolean isEnabled(int position) {
		switch (getItem(position).getContentType()) {
		case 3:
		case 4:
			return false;
		}

		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisible = firstVisibleItem;
		visibleCount = visibleItemCount;

		atBottom = (visibleItemCount + firstVisibleItem) == totalItemCount;
		if(atBottom && callback != null){
			callback.onAtBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && firstVisible == 0 && !loadingHistory) {
			if (getCount() > visibleCount) {
				loadingHistory = true;
				// obtainMessage targets this handler, so HistoryLoadTask's sendToTarget lands in
				// handleMessage.
				executor.execute(new HistoryLoadTask(this, handler.obtainMessage()));
			}
		}
	}
}

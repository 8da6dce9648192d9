/*
 * Base list adapter for DataSupport items that asks a subclass for more data when the list comes
 * to rest at the bottom. Item changes take a ReentrantLock and reach the view through a Handler:
 * MessageCallback calls notifyDataSetChanged for message 1 and onLoadComplete for message 2. The
 * constructor starts a daemon LoaderThread, and each load request offers a token to pending.
 */
package com.alravan.jy.ui.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.alravan.jy.httpmsg.data.DataSupport;
import com.alravan.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DataListAdapter<T extends DataSupport> extends
		BaseAdapter implements OnScrollListener {
	static final String TAG = DataListAdapter.class.getSimpleName();

	/**
	 * Built without a Looper, so it binds to the constructing thread's looper; the adapter must be
	 * created on a thread that has one.
	 */
	Handler handler;
	LoaderThread loaderThread;
	LinkedBlockingQueue<String> pending = new LinkedBlockingQueue<String>();
	private volatile List<T> items;
	private boolean atBottom;
	/**
	 * Cleared when a load starts; another scroll-triggered load can begin only while it is true.
	 */
	AtomicBoolean canLoadMore = new AtomicBoolean(true);
	private Lock lock;
	private int visibleCount;

	public DataListAdapter() {
		this.items = new ArrayList<T>();
		this.lock = new ReentrantLock();
		this.handler = new Handler(new MessageCallback(this));
		startLoader();
	}

	private void startLoader() {
		if (loaderThread == null) {
			loaderThread = new LoaderThread(this);
			loaderThread.setDaemon(true);
			loaderThread.start();
		}
	}

	abstract View getItemView(int position, View convertView);

	public final T getItemAt(int position) {
		if (position >= items.size()) {
			return null;
		}
		return items.get(position);
	}

	protected abstract void onLoadMore();
	
	protected abstract void onRangeRequested(int offset, int limit);

	public final void setItems(List<T> list) {
		// clear() already locks and posts message 1. If another thread holds the lock at the
		// tryLock below, the new list is not installed and the call is only logged.
		clear();
		if (lock.tryLock()) {
			try {
				this.items = new ArrayList<T>(list);
				notifyDataSetChanged();
			} finally {
				lock.unlock();
			}
		} else {
			DebugLog.i();
		}
	}
	
	public final void addItems(T... datas) {
		if (lock.tryLock()) {
			try {
				for (T item : datas) {
					this.items.add(item);
				}

				// Message 1 makes MessageCallback call notifyDataSetChanged on the handler's
				// thread, so this can be called from a worker thread.
				handler.sendEmptyMessage(1);
			} finally {
				lock.unlock();
			}
		} else {
			DebugLog.i();
		}
	}
	
	protected abstract void onLoadComplete();

	public final void clear() {
		try {
			lock.lock();
			this.items.clear();
			handler.sendEmptyMessage(1);
		} finally {
			lock.unlock();
		}
	}

	public final void stopLoader() {
		if (loaderThread != null) {
			loaderThread.interrupt();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 10, 5 visible and 15 total gives 10 + 5 == 15, so the last row is on
		// screen.
		atBottom = (firstVisibleItem + visibleItemCount) == totalItemCount;
		this.visibleCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom
				&& items.size() >= visibleCount) {
			if(canLoadMore.get()){
				canLoadMore.set(false);
				onLoadMore();
				if(pending == null){
					startLoader();
				}else{
					pending.offer("S");
				}
			}
		}
	}

	
}

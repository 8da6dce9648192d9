package com.alravan.jy.ui.adapter;

/**
 * Background loader of a DataListAdapter: each request taken from the adapter's pending queue
 * asks the adapter for the rows after the ones it holds, then re-enables loading and reports
 * completion through handler message 2. Ends when interrupted.
 */
final class LoaderThread extends Thread {
	private static final int PAGE_SIZE = 16;

	private DataListAdapter<?> adapter;

	LoaderThread(DataListAdapter<?> adapter) {
		super("DataListLoader");
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		try {
			while (!isInterrupted()) {
				adapter.pending.take();
				adapter.onRangeRequested(adapter.getCount(), PAGE_SIZE);
				adapter.canLoadMore.set(true);
				adapter.handler.sendEmptyMessage(2);
			}
		} catch (InterruptedException e) {
			// stopLoader
		}
	}
}

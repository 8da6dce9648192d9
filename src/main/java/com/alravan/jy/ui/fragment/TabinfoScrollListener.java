/*
 * Asks the controller to reload when scrolling stops at the end of the list. onScroll arms
 * loadPending when at least one page of rows exists, the last row is visible and the controller
 * reports no more items; it also records the row count. onScrollStateChanged acts only at idle and
 * only while that count is below the cache capacity. It shows progress and reload toasts around
 * the reload, and disarms the flag on every state change.
 */
package com.alravan.jy.ui.fragment;

import android.widget.AbsListView;
import android.widget.Toast;

import com.alravan.jy.ui.adapter.TabinfoController;

final class TabinfoScrollListener implements AbsListView.OnScrollListener {

	private boolean loading;
	private boolean loadPending;
	private int lastVisibleItem;
	private TabinfoFragment fragment;

	TabinfoScrollListener(TabinfoFragment fragment) {
		this.fragment = fragment;
		this.loadPending = false;
		this.loading = false;
	}

	TabinfoScrollListener(TabinfoFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount >= TabinfoController.getPageSize()) {
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (!fragment.controller.isHasMore()) {
					loadPending = true;
					lastVisibleItem = totalItemCount;
				}
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!loading && loadPending && scrollState == SCROLL_STATE_IDLE)
			if (lastVisibleItem < TabinfoController.getCacheCapacity()) {
				loading = true;
				Toast.makeText(fragment.context, "正在取更多数据", Toast.LENGTH_LONG)
						.show();
				fragment.controller.reload();
				if (fragment.controller.isLoading())
					Toast.makeText(fragment.context, "已经是所有", Toast.LENGTH_LONG)
							.show();
				loading = false;
			}
		loadPending = false;
	}
}

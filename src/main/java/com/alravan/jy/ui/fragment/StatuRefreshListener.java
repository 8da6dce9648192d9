/*
 * Handles pull-down refresh of the status list. It shows the last-update text, saves the current
 * time, and loads statuses newer than the first cached one, using a copy of the fragment's default
 * filter. Pulling up does nothing.
 */
package com.alravan.jy.ui.fragment;

import android.widget.ListView;

import com.alravan.jy.json.statu.StatuFilterTopRefresh;
import com.alravan.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class StatuRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private StatuFragment fragment;

	StatuRefreshListener(StatuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshList.setLastUpdatedLabel(AppUtils
				.getLastUpdateText());
		AppUtils.saveCurrentTime();
		StatuFilterTopRefresh dropTopFilter = new StatuFilterTopRefresh();
		dropTopFilter.copy(StatuFragment.getDefaultFilter(fragment));
		try {
			// With no cached statuses the exception is swallowed and since_id keeps the value
			// copied from the default filter.
			dropTopFilter.since_id = StatuFragment.cachedStatuses.statuses
					.get(0).id;
		} catch (Exception e) {
		}
		fragment.loadStatuses(dropTopFilter, StatuFragment.loadNewer);
	}

	@Override
	public final void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
	}
}

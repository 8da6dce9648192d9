/*
 * On pull-to-refresh it asks TabinfoFragment to reload its data. If the fragment is attached to a
 * MainUiActivity, it also hides that activity's tab-5 decoration.
 */
package com.alravan.jy.ui.fragment;

import android.widget.ListView;

import com.alravan.jy.ui.MainUiActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class TabinfoRefreshListener implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private TabinfoFragment fragment;

	TabinfoRefreshListener(TabinfoFragment fragment) {
		this.fragment = fragment;
	}

	TabinfoRefreshListener(TabinfoFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshData();
		// getActivity() can be null once the fragment is detached, so the result is checked before
		// use.
		MainUiActivity mainUi = (MainUiActivity) fragment.getActivity();
		if (mainUi != null) {
			mainUi.hideTab5Decorate();
		}
	}
}

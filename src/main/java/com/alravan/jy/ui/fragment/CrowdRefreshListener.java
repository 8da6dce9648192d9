/*
 * Handles the pull-to-refresh gesture on the crowd grid by clearing the grid's empty view and
 * starting a fresh search through the fragment.
 */
package com.alravan.jy.ui.fragment;

import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class CrowdRefreshListener implements PullToRefreshBase.OnRefreshListener<GridView> {

    private CrowdFragment crowdFragment;

    CrowdRefreshListener(CrowdFragment crowdFragment) {
        this.crowdFragment = crowdFragment;
    }

    CrowdRefreshListener(CrowdFragment crowdFragment, byte b) {
        this(crowdFragment);
    }

    @Override
    public final void onRefresh(PullToRefreshBase<GridView> pullToRefreshBase) {
        // The empty view is removed first so it does not show over the grid while the new search
        // runs.
        this.crowdFragment.refreshView.setEmptyView(null);
        this.crowdFragment.beginSearch();
    }

}

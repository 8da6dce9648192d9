/*
 * Drives paging for StatuFragment's list: when the last row comes into view while firstLoad is
 * true and statuses are cached, it copies the default filter into a StatuFilterBottomRefresh with
 * max_id set to the last cached status's id, shows the bottom loading layout and asks the fragment
 * to load older statuses. Clearing firstLoad blocks further requests until the flag is set again.
 * Any touch scroll hides the fragment's popup.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.alravan.jy.json.statu.StatuFilterBottomRefresh;

final class StatuBottomScrollListener implements AbsListView.OnScrollListener {
    private StatuFragment fragment;

    StatuBottomScrollListener(StatuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Bottom is reached when first plus visible equals total, e.g. 10 + 5 == 15 rows.
        if (firstVisibleItem + visibleItemCount == totalItemCount && fragment.firstLoad
                && StatuFragment.cachedStatuses != null) {
            // A list that fits entirely on screen starts at row 0 and never requests older
            // statuses.
            if (firstVisibleItem == 0)
                return;
            StatuFilterBottomRefresh filter = new StatuFilterBottomRefresh();
            filter.copy(StatuFragment.getDefaultFilter(fragment));
            // Older statuses are requested relative to the id of the last cached status.
            filter.max_id = StatuFragment.cachedStatuses.statuses.get(StatuFragment.cachedStatuses.statuses.size() - 1).id;
            System.out.println("shit!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" + filter.max_id);
            fragment.bottomLoadingLayout.setVisibility(View.VISIBLE);
            fragment.firstLoad = false;
            fragment.loadStatuses(filter, StatuFragment.loadOlder);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any touch scroll closes the popup.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            fragment.hidePopupIfVisible();
        }
    }
}

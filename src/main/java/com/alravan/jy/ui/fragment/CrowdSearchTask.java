/*
 * Runs the crowd search off the UI thread and applies its response to the fragment's shared state.
 * runInBackground copies the fragment's sortMode into the query's order string, installs the query
 * on the OgleApi singleton and requests a page. onResultReady then either replaces searchResults
 * and the adapter items, or clears them and either updates the last-updated label or shows an
 * alert. Both paths end by clearing isLoading, stopping the refresh indicator, scrolling the grid
 * back to the top and notifying the adapter. isLoading is set true only once a query is present.
 */
package com.alravan.jy.ui.fragment;

import android.util.Log;

import com.alravan.jy.api.OgleApi;
import com.alravan.jy.api.SearchResponse;
import com.alravan.jy.api.SearchQuery;
import com.alravan.jy.json.SearchInfo;
import com.alravan.util.ProgressTask;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

final class CrowdSearchTask extends ProgressTask<SearchQuery, Object> {

    private CrowdFragment crowdFragment;

    CrowdSearchTask(CrowdFragment crowdFragment) {
        super();
        this.crowdFragment = crowdFragment;
    }

    CrowdSearchTask(CrowdFragment crowdFragment, byte b) {
        this(crowdFragment);
    }

    @Override
    protected final int getResultCode() {
        return 0;
    }

    @Override
    protected final void onResultReady(Object o) {
        SearchResponse searchResponse = (SearchResponse) o;
        // Results are cleared before either branch, so a response without items leaves the list
        // empty rather than showing stale rows.
        this.crowdFragment.searchResults.clear();
        List<SearchInfo> searchInfos = searchResponse.searchInfos;
        if (searchInfos != null && searchInfos.size() > 0) {
            List<SearchInfo> list = this.crowdFragment.searchResults;
            list.addAll(searchInfos);
            this.crowdFragment.adapter.setItems(searchInfos);
            this.crowdFragment.refreshView.setLastUpdatedLabel(CrowdFragment.lastUpdatedText(this.crowdFragment));
        } else {
            this.crowdFragment.adapter.clear();
            // An empty item list with total 0 only updates the timestamp; any other total shows
            // the alert instead, and only while the fragment is still attached to an activity.
            if (searchResponse.total == 0) {
                this.crowdFragment.refreshView.setLastUpdatedLabel(CrowdFragment.lastUpdatedText(this.crowdFragment));
            } else if (this.crowdFragment.getActivity() != null) {
                Crouton.makeText(this.crowdFragment.getActivity(), "\u54ce\u5440\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u91cd\u65b0\u8bd5\u8bd5", Style.ALERT).show();
            }
        }
        this.crowdFragment.isLoading.set(false);
        CrowdFragment.setRefreshing(this.crowdFragment, false);
        this.crowdFragment.finishRefresh();
        this.crowdFragment.gridView.smoothScrollToPosition(0);
        this.crowdFragment.adapter.notifyDataSetChanged();
    }

    @Override
    protected final void runInBackground(Object... objects) {
        SearchQuery[] o = (SearchQuery[]) objects;
        // A missing or empty argument array ends the refresh at once and sets no result.
        if (o == null || o.length == 0) {
            Log.i(CrowdFragment.TAG, "what are fucking do");
            this.crowdFragment.finishRefresh();
            return;
        }
        SearchQuery searchQuery = o[0];
        this.crowdFragment.isLoading.set(true);
        Log.d(CrowdFragment.TAG, "[do work] searchOrderType:" + this.crowdFragment.sortMode);
        // Example: sortMode 2 sets order to pop; any value outside 0 to 3 falls back to login, the
        // same as 0.
        switch (this.crowdFragment.sortMode) {
            case 0:
                searchQuery.order = "login";
                break;
            case 1:
                searchQuery.order = "time";
                break;
            case 2:
                searchQuery.order = "pop";
                break;
            case 3:
                searchQuery.order = "distance";
                break;
            default:
                searchQuery.order = "login";
                break;
        }
        // The query is set on the singleton before getSearchPage, because that call passes no
        // query of its own.
        OgleApi.getInstance().setQuery(searchQuery);
        Log.d(CrowdFragment.TAG, "[do work] query sort type " + o[0].order);
        setResult(OgleApi.getInstance().getSearchPage(0, 16, 1, this.crowdFragment.sortMode));
    }

}

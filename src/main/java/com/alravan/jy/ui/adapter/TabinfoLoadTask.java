/*
 * Loads a user's dynamic feed for one category off the main thread and merges it into the
 * controller's cache and visible cell list. Through the controller it changes hasMore, loading,
 * cache, cells, offset and the adapter. It finishes the pull-to-refresh gesture and scrolls the
 * list back to the top.
 */
package com.alravan.jy.ui.adapter;

import android.os.AsyncTask;

import com.alravan.jy.api.DynamicApi;
import com.alravan.jy.json.DynamicCell;
import com.alravan.jy.json.DynamicInfos;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态信息列表 LoadTask
 */
final class TabinfoLoadTask extends AsyncTask<Object, Object, Object> {
    private TabinfoController controller;
    private Long userId;
    private String category;
    private PullToRefreshListView listView;
    private DynamicInfos infos;

    public TabinfoLoadTask(TabinfoController controller, Long userId, String category, PullToRefreshListView listView) {
        this.controller = controller;
        this.userId = userId;
        this.category = category;
        this.listView = listView;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Marks a load as in progress; onPostExecute clears it on the main thread.
        controller.hasMore = true;
        infos = DynamicApi.getDynamicInfos(userId, category);
        // Offline with no saved copy, infos is null.
        List<DynamicCell> cells = infos == null ? null : infos.getList();
        if (cells == null) {
            // A null list becomes an empty one, so onPostExecute never receives null from here.
            cells = new ArrayList<DynamicCell>();
        }
        return cells;
    }

    @Override
    protected void onPostExecute(Object objectResponse) {
        List<DynamicCell> result = (List<DynamicCell>) objectResponse;
        super.onPostExecute(result);
        // Stays true unless new cells are merged below.
        controller.loading = true;

        if (result != null && result.size() > 0) {
            // The merge is skipped when the shown count already equals the server total; for
            // example 20 shown with a total of 20 leaves the list unchanged.
            if (null == infos || controller.cells.size() != infos.getTotal()) {
                controller.loading = false;
                controller.cache.addList(result);
                controller.cells.clear();
                // The visible list is rebuilt from the cache, so it holds every cached cell, not
                // only this response.
                controller.cells.addAll(controller.cache);
                // The next offset is the number of cells now shown.
                controller.offset = new Long(controller.cells.size());
            }
        }

        if (null != listView) {
            listView.onRefreshComplete();
            listView.scrollTo(0, 0);
        }

        controller.adapter.notifyDataSetChanged();
        controller.hasMore = false;
    }

}

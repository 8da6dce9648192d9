/*
 * Receives refresh and load-more events forwarded by the crowd list adapter.
 */
package com.alravan.jy.ui.adapter;

public interface LoadCallback {
    void onRefresh();

    void onLoadMore();
}

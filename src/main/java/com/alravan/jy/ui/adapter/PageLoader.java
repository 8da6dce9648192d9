/*
 * Source of search results for the crowd list, fetched one page at a time.
 */
package com.alravan.jy.ui.adapter;

import com.alravan.jy.json.SearchInfo;

import java.util.List;

/**
 * 分页加载搜索结果
 */
public interface PageLoader {
    List<SearchInfo> fetchPage(int page , int pageSize);
}

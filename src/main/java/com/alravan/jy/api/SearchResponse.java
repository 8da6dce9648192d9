/*
 * Holds one search reply: the server's total count and its SearchInfo entries.
 */
package com.alravan.jy.api;

import com.alravan.jy.json.SearchInfo;

import java.util.List;

/**
 * 搜索请求response
 */
public final class SearchResponse
{
    public int total; // 服务端返回的总数目
    public List<SearchInfo> searchInfos; // SearchInfo的列表
}

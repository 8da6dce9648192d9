/*
 * Adds max_id to a single-user request for bottom-end paging.
 */
package com.alravan.jy.json.statu;

/**
 * 底端
 */
public class StatuSingleBottom extends StatuSingle {
    public long max_id;
}

/*
 * Adds since_id to a single-user request for top-end paging.
 */
package com.alravan.jy.json.statu;

/**
 * 顶端
 */
public class StatuSingleTop extends StatuSingle {
    public long since_id;
}

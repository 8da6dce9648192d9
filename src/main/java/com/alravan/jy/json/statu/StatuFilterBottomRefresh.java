package com.alravan.jy.json.statu;

/**
 * 在StatuFilter的基础上，加上一项max_id
 *        用于底端请求刷新
 */
public class StatuFilterBottomRefresh extends StatuFilter {
    /**
     * 取id小于此的一段
     */
    public long max_id;
}

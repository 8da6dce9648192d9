package com.alravan.jy.json.statu;

/**
 * 在StatuFilter的基础上，加上一项since_id
 *        用于顶端请求刷新
 */
public class StatuFilterTopRefresh extends StatuFilter {
    /**
     * 取id大于此的一段
     */
    public long since_id;
}

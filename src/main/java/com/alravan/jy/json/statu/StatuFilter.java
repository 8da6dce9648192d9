/*
 * Serializable status-list filter criteria with a default page size of 20.
 * StatuFilterBottomRefresh and StatuFilterTopRefresh extend it with max_id and since_id for
 * paging.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

import java.io.Serializable;

/**
 * 状态更新筛选条件
 */
public class StatuFilter implements StatuInterface, Serializable {
    /**
     * 行业    
     */
    public int trade;
    /**
     * 排序方式
     */
    public int order;
    /**
     * 最低收入
     */
    public int minIncoming;
    /**
     * 最小身高
     */
    public int minHeight;
    /**
     * 最大身高
     */
    public int maxHeight;
    /**
     * 最大年龄 
     */
    public int maxAge;
    /**
     * 最小年龄  
     */
    public int minAge;
    /**
     * 婚恋情况
     */
    public int marriage;
    /**
     * 最低教育程度
     */
    public int lowestEdu;
    /**
     * 经度
     */
    public double lon;
        /**
     * 纬度
     */
    public double lat;
    /**
     * 男女 
     */
    public int gender;
    /**
     * 显示的条数
     */
    public int count = 20;
    /**
     * 城市
     */
    public int cityid;
    
    /**
     * Overwrites every field declared here with the source's, including count, so the default of
     * 20 is replaced by whatever the source holds, even 0. When either side is a refresh subclass,
     * its max_id or since_id is left untouched.
     */
    public void copy(StatuFilter filter) {
        this.trade = filter.trade;
        this.order = filter.order;
        this.minIncoming = filter.minIncoming;
        this.minHeight = filter.minHeight;
        this.minAge = filter.minAge;
        this.maxHeight = filter.maxHeight;
        this.maxAge = filter.maxAge;
        this.marriage = filter.marriage;
        this.lowestEdu = filter.lowestEdu;
        this.lon = filter.lon;
        this.lat = filter.lat;
        this.gender = filter.gender;
        this.count = filter.count;
        this.cityid = filter.cityid;
    }
    @Override
    public String toJson() {
        
       return JsonUtils.toJson(this);
    }

}

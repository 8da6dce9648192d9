/*
 * Request body asking whether newer status updates exist past since_id. It carries the same
 * criteria as StatuFilter: trade, order, income, height and age ranges, marriage, education,
 * gender, position and city, but no count.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 * 查询是否有新的状态更新
 */
public class StatuCheck implements StatuInterface{
    /**
     * 返回此id以内的状态更新
     */
    public long since_id;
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
     * 男女 
     */
    public int gender;
    /**
     * 经度
     */
    public double lon;
        /**
     * 纬度
     */
    public double lat;
    /**
     * 城市
     */
    public int cityid;
    /**
     * Serializes this object through JsonUtils to satisfy StatuInterface.
     */
    @Override
    public String toJson() {
    
       return JsonUtils.toJson(this);
    }
    
    
}

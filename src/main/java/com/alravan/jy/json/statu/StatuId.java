/*
 * Wraps a single status id for requests serialized through JsonUtils.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 * id一种数据结构
 */
public class StatuId implements StatuInterface{
    public long id;
    @Override
    public String toJson() {
    
       return JsonUtils.toJson(this);
    }
}

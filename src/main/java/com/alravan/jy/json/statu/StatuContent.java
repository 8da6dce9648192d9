/*
 * Holds the text of a status update and serializes it through JsonUtils.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 * 状态更新内容
 */
public class StatuContent {
    /**
     * 内容文本
     */
    public String content;
    
    public String toJson(){
        return JsonUtils.toJson(this);
    }

}

/*
 * Result returned after commenting: the status and a content string, convertible to JSON.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 *         评论后返回的内容
 */
public class StatuCommentBack{
    public Statu status;
    public String content;

    public String toJson(){
        return JsonUtils.toJson(this);
    }
}

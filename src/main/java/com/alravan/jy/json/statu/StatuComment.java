/*
 * Comment request holding the id of the commented status and the comment text, serialized with
 * JsonUtils.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 *         评论
 */
public class StatuComment implements StatuInterface {
    @Override
    public String toJson() {
        
        return JsonUtils.toJson(this);
    }
    /**
     * 被评论的id
     */
    public long id;
    /**
     * 评论文本
     */
    public String text;
   

}

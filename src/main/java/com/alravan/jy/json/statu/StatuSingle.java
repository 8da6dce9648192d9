/*
 * Request for one user's status list by uname, with the page size defaulting to 20.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

import java.io.Serializable;

/**
 * 单人的状态更新列表
 */
public class StatuSingle implements StatuInterface,Serializable{
    /**
     * Copies only uname and count; a subclass's max_id or since_id stays as it was.
     */
    public void copy(StatuSingle single) {
        this.count = single.count;
        this.uname = single.uname;
    }
    public String uname;
    /**
     * 显示条数
     */
    public int count = 20;
    @Override
    public String toJson() {
    
       return JsonUtils.toJson(this);
    }
    private static final long serialVersionUID = 5234698969956044466L;
}

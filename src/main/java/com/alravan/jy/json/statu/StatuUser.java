/*
 * Serializable author profile attached to a status, with getters that build a chat address and an
 * absolute icon URL.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

import java.io.Serializable;

public class StatuUser implements Serializable {
    /**
     * 用户id
     */
    public long uid;
    /**
     * uname
     */
    public String uname;
    /**
     * domain
     */
    public String domain;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 性别
     */
    public int gender;
    /**
     * 用户身高
     */
    public int height;
    /**
     * 用户头像
     */
    public String icon;
    /**
     * 认证等级
     */
    public int authlevel;
    
    /**
     * Joins uname and domain with @, so uname u1 and domain host give u1@host.
     */
    public String getJid() {
        return uname+"@"+domain;
    }
    /**
     * Puts the static host in front of the relative icon path.
     */
    public String getIcon() {
        return "http://static.example"+icon;
    }
    private static final long serialVersionUID = 1L;
    public String toJson() {
        
        return JsonUtils.toJson(this);
    }
}

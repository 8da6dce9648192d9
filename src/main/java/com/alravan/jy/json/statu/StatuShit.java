/*
 * Serializable status record with the same fields as Statu, except that praised is a boolean.
 * Statu.copyShit converts it into a Statu, turning praised into 1 or 0.
 */
package com.alravan.jy.json.statu;

import java.io.Serializable;

public class StatuShit implements Serializable{
     /**
     * 音频相对路径
     */
    public String audio;
    /**
     * 音频长度
     */
    public String audio_length;
    /**
     * 评论数
     */
    public int comment_count;
    /**
     * 内容
     */
    public String content;
    /**
     * 创建时间
     */
    public long createtime;
    /**
     * 距离
     */
    public float distance;
    /**
     * id
     */
    public long id;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lon;
    /**
     * 图片相对路径
     */
    public String pic;
    /**
     * 赞数
     */
    public int praise_count;
    /**
     * 是否已经赞过了
     */
    public boolean praised;
    /**
     * 类型
     */
    public int type;
    /**
     * 用户
     */
    public StatuUser user;

    /**
     * Uses the same serialVersionUID value as Statu.
     */
    private static final long serialVersionUID = -900815692724137176L;

}

/*
 * Status-feed item whose public fields are filled from JSON or copied from a StatuShit. Its
 * getters put the static host in front of the relative audio, picture and thumbnail paths. toJson
 * hands the whole object to JsonUtils.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

import java.io.Serializable;

public class Statu implements Serializable{
    
    /**
     * Copies a StatuShit into this item. String and user fields are copied only when non-null, so
     * existing values survive a partial source; every numeric field is overwritten
     * unconditionally.
     */
    public void copyShit(StatuShit shit) {
        if (shit.audio != null)
            this.audio = shit.audio;
        if (shit.audio_length != null)
            this.audio_length = shit.audio_length;
        this.comment_count = shit.comment_count;
        if (shit.content!=null)
            this.content = shit.content;
        this.createtime = shit.createtime;
        this.distance = shit.distance;
        this.id = shit.id;
        this.lat = shit.lat;
        this.lon = shit.lon;
        if (shit.pic != null)
            this.pic = shit.pic;
        this.praise_count = shit.praise_count;
        // StatuShit keeps praised as a boolean; here it becomes 1 for true and 0 for false.
        this.praised = shit.praised?1:0;
        this.type = shit.type;
        if (shit.user!=null)
            this.user = shit.user;
    }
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
    public int praised;
    /**
     * 类型
     */
    public int type;
    /**
     * 用户
     */
    public StatuUser user;
    public String getAudio2Url() {
        return "http://static.example"+audio;
    }
    public String getPic() {
        return "http://static.example"+pic;
    }
    public String getSmallPic() {
        // Inserts _160 at the first match of the .jpg pattern, so /p/a.jpg becomes /p/a_160.jpg
        // before the host prefix is added.
        String dstStr = pic.replaceFirst(".jpg", "_160"+".jpg");
        return "http://static.example"+dstStr;
    }
    private static final long serialVersionUID = -900815692724137176L;
    
    public String toJson(){
        return JsonUtils.toJson(this);
    }
}

/*
 * Request body for posting a status: text, audio path and length, relative picture path and
 * position, serialized with JsonUtils.
 */
package com.alravan.jy.json.statu;

import com.alravan.common.json.JsonUtils;

/**
 * 发文字状态更新消息结构体
 */
public class TextStatu implements StatuInterface {
    public String content;
    public String audio;
    /**
     * 音频长度
     */
    public String audio_length;
    /**
     * 图片相对路径
     */
    public String pic;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经度
     */
    public double lon;
    @Override
    public String toJson() {
        
       return JsonUtils.toJson(this);
    }

}

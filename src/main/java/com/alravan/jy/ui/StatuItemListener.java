package com.alravan.jy.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.ui.view.CircleTimerView;

/**
 * Callbacks a status item uses for binding, countdown text, comment counts, placeholders and voice
 * playback.
 */
public interface StatuItemListener {

    /**
     * 点赞
     * @param item  当前的动态项
     * @param praiseNum 点赞计数文本框
     * @param praiseButton 点赞按钮
     */
    public void onPraiseClick(Statu item, TextView praiseNum, ImageView praiseButton);

    /**
     * 点击用户头像或昵称
     * @param uid 用户编号
     * @param iconUrl 头像地址
     */
    public void onUserClick(long uid, String iconUrl);

    /**
     * 点击评论
     * @param y 动态项头部底边在屏幕上的纵坐标
     * @param comments 评论计数文本框
     */
    public void onCommentClick(int y, TextView comments);

    /**
     * 点击动态图片
     * @param statuImage 动态图片
     */
    public void onPhotoClick(ImageView statuImage);

    /**
     * 开始播放语音
     * @param view 动态左上角的圆形动画视图
     * @param audioUrl 语音地址
     * @param remainSeconds 倒计时秒数
     * @param handler 语音播放更新事件的handler
     * @param playListener 播放完毕监听器
     */
    public void onVoiceClick(CircleTimerView view, String audioUrl, int remainSeconds, final Handler handler, MediaPlayer.OnCompletionListener playListener);
}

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
public interface StatuItemCallback {

    /**
     * 装载动态项
     * @param item  当前的动态项
     * @param nickname 昵称文本框
     * @param gender Gender
     */
    public void bindStatu(Statu item, TextView nickname, ImageView gender);

    /**
     * 设置倒计时时间文本框
     * @param remainSeconds 剩余秒数
     * @param statusNo  动态编号
     */
    public void setDuration(long remainSeconds, String statusNo);

    /**
     * 设置讨论计数文本框
     * @param count 讨论计数
     * @param comments 需显示讨论计数的文本框
     */
    public void setCountText(int count, TextView comments);

    /**
     * 显示占位图片
     * @param statuImage 需显示占位图片的ImageView
     */
    public void showPlaceholder(ImageView statuImage);

    /**
     * 开始播放语音
     * @param view 动态左上角的圆形动画视图
     * @param distancePrompt 距离提示
     * @param remainSeconds 倒计时秒数
     * @param handler 语音播放更新事件的handler
     * @param playListener 播放完毕监听器
     */
    public void startPlayback(CircleTimerView view, String distancePrompt, int remainSeconds, final Handler handler, MediaPlayer.OnCompletionListener playListener);
}

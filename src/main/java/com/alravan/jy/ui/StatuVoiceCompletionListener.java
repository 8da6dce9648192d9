/*
 * Resets a StatuItem's voice state when its MediaPlayer finishes playing. This is the same reset
 * CountdownHandler makes when the countdown ends.
 */
package com.alravan.jy.ui;

import android.media.MediaPlayer;

/**
 * 语音播放完成
 * @see StatuItem
 */
final class StatuVoiceCompletionListener implements MediaPlayer.OnCompletionListener {

    private StatuItem item;

    StatuVoiceCompletionListener(StatuItem item) {
        this.item = item;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        item.resetVoice();
    }
}

package com.alravan.jy.ui;

import android.media.MediaPlayer;

/**
 * 语音播放完成
 * @see StatuItem
 */
final class PlaybackCompletionListener2 implements MediaPlayer.OnCompletionListener {

    private StatuItem item;

    PlaybackCompletionListener2(StatuItem item) {
        this.item = item;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Calls resetVoice once the player reaches the end of the media.
        item.resetVoice();
    }
}

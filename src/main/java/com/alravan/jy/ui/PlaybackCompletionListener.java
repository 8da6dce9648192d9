/*
 * MediaPlayer completion callback that calls PublicNoticeActivity.onDataChanged each time playback
 * finishes.
 */
package com.alravan.jy.ui;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    private PublicNoticeActivity activity;

    PlaybackCompletionListener(PublicNoticeActivity publicNoticeActivity) {
        this.activity = publicNoticeActivity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        activity.onDataChanged();
    }
}

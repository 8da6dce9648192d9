/*
 * Timer task that, while its MediaPlayer is playing, sends code 1 with the current position and
 * duration to the player's listener.
 */
package com.alravan.util;

import android.media.MediaPlayer;

import java.util.TimerTask;

final class PlaybackProgressTask extends TimerTask {
	private MediaPlayer mediaPlayer;
	private AudioPlayer owner;
	
	public PlaybackProgressTask(AudioPlayer owner, MediaPlayer mediaPlayer) {
		this.owner = owner;
		this.mediaPlayer = mediaPlayer;
	}
	
	@Override
	public final void run() {
		// Errors from a released player are dropped.
		try {
			if (mediaPlayer.isPlaying()) {
				owner.dispatchEvent(1, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
			}
		} catch (Exception e) {
		}
	}
}

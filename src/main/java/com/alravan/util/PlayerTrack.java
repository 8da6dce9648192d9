/*
 * Holds one path and its MediaPlayer; release() stops and frees the player and marks the owner
 * stopped, and later calls do nothing.
 */
package com.alravan.util;

import android.media.MediaPlayer;

final class PlayerTrack {
	String path;
	MediaPlayer mediaPlayer;

	final AudioPlayer owner;

	PlayerTrack(AudioPlayer owner) {
		this.owner = owner;
	}

	public final void release() {
		if (mediaPlayer != null) {
			owner.stopped = true;

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} 
	}
}

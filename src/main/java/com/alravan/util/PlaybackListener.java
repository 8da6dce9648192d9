/*
 * Receives numeric playback event codes with position and duration, plus completion.
 */
package com.alravan.util;

public abstract interface PlaybackListener {
	public abstract void onPlaybackEvent(int event, long position, long duration);
	
	public abstract void onPlaybackCompleted();
}

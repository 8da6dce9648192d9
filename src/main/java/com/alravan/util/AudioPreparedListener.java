/*
 * Runs when a track finishes preparing: the latest track in the player's list becomes current and,
 * unless the player is stopped, starts and gets a progress timer; an older, superseded track is
 * released and removed instead.
 */
package com.alravan.util;

import android.media.MediaPlayer;

import java.util.Iterator;
import java.util.Timer;

final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
	private AudioPlayer player;

	AudioPreparedListener(AudioPlayer owner) {
		player = owner;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {		
		Iterator<PlayerTrack> localIterator = player.tracks.iterator();
		PlayerTrack removeTrack = null;

		while (localIterator.hasNext()) {
			PlayerTrack t = (PlayerTrack)localIterator.next();
			if (t.mediaPlayer == mp) {
				removeTrack = t;
 
				break;
			}
		} 

		// only the most recently queued track may start playing
		if (removeTrack == player.tracks.getLast()) {
			player.currentTrack = removeTrack;

			if (!player.stopped) {
				removeTrack.mediaPlayer.start();
 
				removeTrack.owner.progressTimer = new Timer();
				// The task first runs at once, then every 500 ms.
				removeTrack.owner.progressTimer.scheduleAtFixedRate(new PlaybackProgressTask(removeTrack.owner, removeTrack.mediaPlayer), 0L, 500L);
			}
		} else {
			removeTrack.release();
			player.tracks.remove(removeTrack);
		}
	}
}

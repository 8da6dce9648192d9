/*
 * Releases the track whose MediaPlayer reported an error, found by identity in the player's
 * tracks; that track stays listed with a null player until play() prunes it.
 */
package com.alravan.util;

import android.media.MediaPlayer;

import java.util.Iterator;

final class AudioErrorListener implements  MediaPlayer.OnErrorListener {
	private AudioPlayer player;
	
	AudioErrorListener(AudioPlayer owner) {
		player = owner;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {			
		Iterator<PlayerTrack> localIterator = player.tracks.iterator();
		PlayerTrack currentTrack = null;
		
		while (localIterator.hasNext()) {
			PlayerTrack t = (PlayerTrack)localIterator.next();
			if (t.mediaPlayer == mp) {
				currentTrack = t;
			
				break;
			}
		} 
		
		currentTrack.release();
		// True marks the error as handled, so MediaPlayer does not also call the completion
		// listener.
		return true;
	}
}

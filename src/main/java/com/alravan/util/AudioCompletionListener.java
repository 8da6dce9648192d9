/*
 * Handles end of playback for MediaPlayers created by AudioPlayer: it finds the owning track by
 * identity in the shared tracks list, releases it, updates the player's state and then tells the
 * listener onPlaybackCompleted.
 */
package com.alravan.util;

import android.media.MediaPlayer;

import java.util.Iterator;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	private AudioPlayer player;
	
	AudioCompletionListener(AudioPlayer owner) {
		player = owner;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {				
		Iterator<PlayerTrack> localIterator = player.tracks.iterator();
		PlayerTrack removeTrack = null;
		
		while (localIterator.hasNext()) {
			PlayerTrack t = (PlayerTrack)localIterator.next();
			if (t.mediaPlayer == mp) {
				removeTrack = t;

				break;
			}
	      }

	    if (removeTrack == player.currentTrack) {
	    	player.dispatchEvent(3, 0L, 0L);
	    	player.dispatchEvent(4, 0L, 0L);
		
	    	// The current track stays in tracks with a null player until the next play() prunes
	    	// it.
	    	player.currentTrack.release();
	    	player.currentTrack = null;
	    } else {
	    	removeTrack.release();
	    	
	    	player.tracks.remove(removeTrack);
	    }

	    if (player.listener != null) {
	    	player.listener.onPlaybackCompleted();
	    } 
	}
}

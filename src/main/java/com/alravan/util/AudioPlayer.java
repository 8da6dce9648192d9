/*
 * Plays one audio file at a time through a shared singleton. play() releases the current track,
 * builds a new PlayerTrack with the three callback listeners and hands it to a PrepareThread. The
 * prepared listener then starts it and a timer reports progress, while the completion and error
 * listeners release tracks. All of them find a track by MediaPlayer identity in tracks and share
 * currentTrack and stopped, and events go to one PlaybackListener as numeric codes.
 */
package com.alravan.util;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AudioPlayer {
	private static final AudioPlayer instance = new AudioPlayer();
	
	PlayerTrack currentTrack;
	PlaybackListener listener;
	private Lock lock = new ReentrantLock();
	
	/**
	 * Every track play() created, in order; only the last one may start, and released ones (null
	 * player) are dropped on the next play().
	 */
	final LinkedList<PlayerTrack> tracks = new LinkedList<PlayerTrack>();
	
	Timer progressTimer = null;
	
	/**
	 * Set by stop() and by every PlayerTrack.release(); checked before preparing and before
	 * starting.
	 */
	boolean stopped = false;
	
	private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(this);
	private MediaPlayer.OnPreparedListener  preparedListener  = new AudioPreparedListener(this);	 
	private MediaPlayer.OnErrorListener errorListener = new AudioErrorListener(this);
	
	private AudioPlayer() {
		
	}
	
	public static AudioPlayer getInstance() {		
		return instance;
	}
	
	final void dispatchEvent(int event, long position, long duration) {
		if (listener != null) {
			listener.onPlaybackEvent(event, position, duration);
		}
	}
	
	/**
	 * Collects first and removes after the loop, so the list is not changed while it is iterated.
	 */
	private void removeReleasedTracks() {
		if (tracks.size() > 0) {
			List<PlayerTrack> discardList = new ArrayList<PlayerTrack>();
			
			Iterator<PlayerTrack> iter = tracks.iterator();
			while (iter.hasNext()) {
				PlayerTrack t = iter.next();
				if (t.mediaPlayer == null) {
					discardList.add(t);
				}
			}
			
			if (discardList.size() > 0) {
				tracks.removeAll(discardList);
			}
		} 
	}
	
	public final void setListener(PlaybackListener l) {
		// Null or the already-set listener is ignored; a replaced listener gets code 3 before the
		// new one gets code 0.
		if (l != null && l != listener) {
			if (listener != null) {
				dispatchEvent(3, 0L, 0L);
			}
			
			listener = l;
			dispatchEvent(0, 0L, 0L);
		}
	}
	
	public final boolean isPlayingPath(String path) {
		boolean isPlayingPath = false;
		// A track still preparing already counts, since play() sets currentTrack before
		// preparation starts.
		if (path != null && currentTrack != null) {
			isPlayingPath = path.equals(currentTrack.path);
		}
		
		return isPlayingPath;
	}
	
	public final void stop() {
		try {
			lock.lock();
			stopped = true;
			dispatchEvent(3, 0L, 0L);
			
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			
			if (currentTrack != null) {
				try {
					currentTrack.release();
				} catch (IllegalStateException e) {
				}
				currentTrack = null;
			}
		} finally {
			lock.unlock();
		}
	}
	
	public final void removeListener(PlaybackListener l) {
		if (l != null) {
			l.onPlaybackEvent(3, 0L, 0L);
		}
		
		if (l == listener) {
			dispatchEvent(3, 0L, 0L);
			listener = null;
		}
	}
	
	public final void play(String path) {
		try {
			lock.lock();
			
			dispatchEvent(0, 0L, 0L);
			
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
			
			if (currentTrack != null) {
				try {
					currentTrack.release();
				} catch (IllegalStateException e) {
						
				}
				currentTrack = null;
			}
			// Cleared after the release above, which sets it again.
			if (stopped) {
				stopped = false;
			}
			
			PlayerTrack track = new PlayerTrack(this);
			track.mediaPlayer = new MediaPlayer();
			
			track.mediaPlayer.setOnPreparedListener(preparedListener);
			track.mediaPlayer.setOnErrorListener(errorListener);
			track.mediaPlayer.setOnCompletionListener(completionListener);
			track.path = path;
			
			currentTrack = track;
			// Added before the prepare thread starts, so the listeners can find it by its
			// MediaPlayer.
			tracks.add(track);
		 
			track.owner.dispatchEvent(0, 0L, 0L);
			new PrepareThread(track).start();
			
			removeReleasedTracks();
		} finally {
			lock.unlock();
		}
	}
}

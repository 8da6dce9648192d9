/*
 * Prepares a track's MediaPlayer off the caller's thread: an empty path only sends code 3;
 * otherwise, unless the player is gone or stopped, it opens the file, sets it as the data source
 * and prepares synchronously, which triggers onPrepared.
 */
package com.alravan.util;

import android.media.AudioManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class PrepareThread extends Thread {
	private PlayerTrack track;
	
	PrepareThread(PlayerTrack track) {
		this.track = track;
	}
	
	@Override
	public final void run() {
		if (TextUtils.isEmpty(track.path)) {
			track.owner.dispatchEvent(3, 0L, 0L);
		} else {
			try {
				if (track.mediaPlayer != null && !track.owner.stopped) {
					FileInputStream input = new FileInputStream(new File(track.path));
					try {
						track.mediaPlayer.setDataSource(input.getFD());
					} finally {
						// MediaPlayer keeps its own reference to the descriptor, so the stream can
						// be closed once setDataSource returns.
						input.close();
					}
				
					track.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					track.mediaPlayer.prepare();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}
}

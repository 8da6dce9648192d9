/*
 * Implements PlaybackListener by tracking the current Playable and a playing flag, both under a
 * ReentrantLock; PlayCommand and StopCommand reach it through onPlay and onStop. The MediaPlayer
 * it creates gets this object as its completion listener, while actual playback goes through
 * Playable.start and stop.
 */
package com.alravan.jy.ui.command;

import android.media.MediaPlayer;

import com.alravan.jy.App;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** 
 * 不尝试检查空指针异常，播放异常不予处理
 * 
 * 播放一个Playable，如果这时已有一个Playable, 则停止前一个
 *
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, PlaybackListener{
	
	static {
		AudioPlayer.class.getSimpleName();
	}
	private Lock lock;
	private Playable current;
	private boolean playing;

	private MediaPlayer player;

	public AudioPlayer() {
		new HashMap<>();
		lock = new ReentrantLock();
		player = new MediaPlayer();
		App.getInstance().getApplicationContext();
		player.setOnCompletionListener(this);
	}
	
	public final void stop(){
		lock.lock();
		try {
			if(current != null && playing){
				current.stop();
				current = null;
			}
		} finally{
			// playing is cleared even when nothing was current.
			playing = false;
			lock.unlock();
		}
	}

	@Override
	public final void onPlay(Playable player) {
		lock.lock();
		
		try {
			if(playing && current != null){
				current.stop();
			}
			current = player;
			playing = true;
			player.start();
		} finally{
			lock.unlock();
		}
	}
	
	@Override
	public final void onStop(Playable player) {
		lock.lock();
		try {
			if (player == current) {
				// stop() takes the same lock again, which works because the lock is reentrant.
				stop();
			}
		} finally {
			lock.unlock();
		}
	}
	
	public final boolean isPlaying(){
		return playing;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}
}

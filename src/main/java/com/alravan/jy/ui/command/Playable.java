package com.alravan.jy.ui.command;

/**
 * 可播放的对象，如一首音乐，一个频道，一个音频文件等。
 * @see PlaybackListener
 */

public interface Playable {
	/**
	 * AudioPlayer calls start and stop while holding its lock.
	 */
	void start();
	void stop();
}

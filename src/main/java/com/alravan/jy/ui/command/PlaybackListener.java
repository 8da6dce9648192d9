package com.alravan.jy.ui.command;

/**
 * 实现该listener能接收播放或停止播放的通知
 *
 */
public interface PlaybackListener {
	/**
	 * 清单项目播放时被触发
	 * @param player
	 */
	void onPlay(Playable player);

	/**
	 * 清单项目停止播放时被触发
	 * @param player
	 */
	void onStop(Playable player);
}

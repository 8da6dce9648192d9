/*
 * Passes its first argument, cast to Playable, to the listener's onPlay; null or empty arguments
 * do nothing.
 */
package com.alravan.jy.ui.command;

/**
 * 
 * 播放命令
 * 参数为一个Playable
 *
 */
public final class PlayCommand implements Command {
	//标记，初始化命令时为构造方法注入listener
	private PlaybackListener listener;
	
	public PlayCommand(PlaybackListener listener){
		this.listener = listener;
	}

	@Override
	public final void execute(Object...objs) {
		if(objs != null && objs.length != 0){
			listener.onPlay((Playable) objs[0]);
		}
	}
}

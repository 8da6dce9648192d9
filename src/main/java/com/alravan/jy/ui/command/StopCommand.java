/*
 * Passes its first argument, cast to Playable, to the listener's onStop; null or empty arguments
 * do nothing.
 */
package com.alravan.jy.ui.command;

/**
 * 
 * 停止播放命令
 * 参数为一个Playable
 *
 */
public final class StopCommand implements Command {
	//标记，初始化命令时为构造方法注入listener
	private PlaybackListener listener;
	
	public StopCommand(PlaybackListener listener){
		this.listener = listener;
	}

	@Override
	public final void execute(Object...objs) {
		if(objs != null && objs.length != 0){
			listener.onStop((Playable) objs[0]);
		}
	}
}

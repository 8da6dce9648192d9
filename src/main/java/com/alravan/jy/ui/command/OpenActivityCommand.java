/*
 * Starts an activity for a result through the injected ActivityHost, or finishes the host when
 * given no arguments.
 */
package com.alravan.jy.ui.command;

import android.content.Intent;

/**
 * 
 * 打开Activity命令
 * 第一个参数为Intent类型, 第二个为requestCode.
 *
 */
public final class OpenActivityCommand implements Command {
	//标记，初始化命令时为构造函数注入activity host属性
	private ActivityHost host;
	
	public OpenActivityCommand(ActivityHost host){
		this.host = host;
	}

	@Override
	public final void execute(Object...objs) {
		if(objs == null || objs.length == 0){
			host.finish2();
			return;
		}
		// Needs two arguments: a single one makes objs[1] throw ArrayIndexOutOfBoundsException,
		// and a null second one fails on unboxing.
		host.startActivity2((Intent) objs[0], (Integer) objs[1]);
	}
}

/*
 * Forwards each execution to the injected listener's onDataChanged; for MsgListAdapter this
 * becomes notifyDataSetChanged.
 */
package com.alravan.jy.ui.command;

/**
 * 
 * 当数据有增删改时，通知其他组件
 * listener由构造函数注入，参数不被使用
 *
 */
public final class NotifyDataChangeCommand implements Command {
	//标记，初始化命令时为构造函数注入listener属性
	private DataChangeListener listener;
	
	public NotifyDataChangeCommand(DataChangeListener listener){
		this.listener = listener;
	}

	@Override
	public final void execute(Object...objs) {
		listener.onDataChanged();
	}
}

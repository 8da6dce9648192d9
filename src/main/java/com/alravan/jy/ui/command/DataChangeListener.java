/*
 * Implemented by MsgListAdapter as notifyDataSetChanged and invoked by NotifyDataChangeCommand.
 */
package com.alravan.jy.ui.command;

/**
 * 当添加，删除等操作改变了数据结构的内容时被触发
 *
 */

public interface DataChangeListener {

	void onDataChanged();
}

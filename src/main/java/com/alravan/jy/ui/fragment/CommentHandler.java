/*
 * Routes three message codes for a StatuFragment: 1000 scrolls its list toward the comment
 * keyboard, 2000 notifies its callback, and 3000 toggles the soft keyboard.
 */
package com.alravan.jy.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.alravan.jy.R;

/** 评论消息 */
final class CommentHandler extends Handler {

	private StatuFragment fragment;

	CommentHandler(StatuFragment statuFragment) {
		fragment = statuFragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1000) {
			int[] location = new int[2];
			fragment.commentKeyboard.getLocationOnScreen(location);
			// The scroll distance is arg1 minus the keyboard's screen y. For example, arg1 800 and
			// y 500 scroll the list 300 pixels over 1000 ms.
			fragment.pageIndex = msg.arg1 - location[1];
			fragment.listView.smoothScrollBy(fragment.pageIndex, 1000);
		} else if (msg.what == 2000 && fragment.callback != null) {
			fragment.callback.onHidden();
		}
		if (msg.what == 3000) {
			fragment.inputMethodManager.toggleSoftInput(0, 0);
		}
	}
}

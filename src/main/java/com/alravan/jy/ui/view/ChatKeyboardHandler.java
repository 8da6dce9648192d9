/*
 * Forwards record-time updates to the owning keyboard's listener: a message with what 6 and a
 * non-null obj passes that obj as an Integer, and every other message is ignored.
 */
package com.alravan.jy.ui.view;

import android.os.Handler;
import android.os.Message;

final class ChatKeyboardHandler extends Handler {
	private ChatKeyboard keyboard;

	ChatKeyboardHandler(ChatKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 6:
			if (message.obj != null)
				if (keyboard.listener != null)
					keyboard.listener.onRecordTimeChanged((Integer)message.obj);
				
			break;
		default:
			break;
		}
	}
}

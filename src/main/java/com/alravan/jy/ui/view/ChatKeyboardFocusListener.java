/*
 * Logs focus changes of the chat input field; the keyboard passed to the constructor is not kept.
 */
package com.alravan.jy.ui.view;

import android.util.Log;
import android.view.View;

final class ChatKeyboardFocusListener implements View.OnFocusChangeListener {

	ChatKeyboardFocusListener(ChatKeyboard chatKeyboard) {
	}

	@Override
	public final void onFocusChange(View arg0, boolean arg1) {
		Log.d("ChatKeyboard", "et_chat---onFocusChange:" + arg1);
	}
}

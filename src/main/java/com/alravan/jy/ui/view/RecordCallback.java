/*
 * Forwards recording engine events to the chat keyboard: completion, volume and elapsed time.
 */
package com.alravan.jy.ui.view;

import android.util.Log;

final class RecordCallback implements com.alravan.audioengine.RecordCallback {

	private ChatKeyboard keyboard;

	RecordCallback(ChatKeyboard chatKeyboard) {
		keyboard = chatKeyboard;
	}

	@Override
	public final void onRecordComplete() {
		Log.d(ChatKeyboard.TAG, "record finish");
		// A recording the user cancelled is not finished, so no voice message results from it.
		if (!keyboard.cancelled) {
			ChatKeyboard.finishRecording(keyboard);
		}
	}

	@Override
	public final void onVolumeChanged(int volumn) {
		if (keyboard.listener != null)
			keyboard.listener.onVolumeChanged(volumn);
	}

	@Override
	public final void onRecordTimeChanged(int seconds) {
		// Posting message 6 to the keyboard's handler runs the time update on that handler's
		// thread instead of the engine's calling thread.
		keyboard.maxSeconds = seconds;
		keyboard.handler.obtainMessage(6, seconds).sendToTarget();
	}
}

/*
 * Drives voice recording from touches on the record button: pressing starts a recording, and
 * lifting or cancelling stops it, flagged as short or not by hold time. The button's background
 * shows the pressed state and is restored afterwards. Each branch returns false, so the button's
 * own touch handling still runs.
 */
package com.alravan.jy.ui.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alravan.jy.R;

final class RecordTouchListener implements View.OnTouchListener {

	private ChatKeyboard keyboard;

	RecordTouchListener(ChatKeyboard chatKeyboard) {
		keyboard = chatKeyboard;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 进入录音状态
			ChatKeyboard.clearCancelled(keyboard, false);
			Log.d("btnRecord onTouch", "down");
			// Reset before a new recording; RecordCallback.onRecordTimeChanged raises it as seconds pass.
			keyboard.maxSeconds = 0;
			ChatKeyboard.startRecording(keyboard, event);
			keyboard.recordButton.setBackgroundResource(R.drawable.item_im_saypress);
			return false;
		case MotionEvent.ACTION_UP:
			// 录音停止
			Log.d("btnRecord onTouch", "up");
			// Stopping only happens if a recording is under way, so an up without a started
			// recording only resets the background.
			if (keyboard.recording) {
				ChatKeyboard.clearRecording(keyboard, false);
				// The flag passed is true when the press lasted under 1500 ms: down at 1000 and up
				// at 2200 gives 1200, so true.
				ChatKeyboard.stopRecording(keyboard, event.getEventTime()
						- event.getDownTime() < 1500);
			}
			keyboard.recordButton.setBackgroundResource(R.drawable.item_im_say);
			return false;
		case MotionEvent.ACTION_CANCEL:
			Log.d(ChatKeyboard.TAG, "record cancel....");
			if (keyboard.recording) {
				ChatKeyboard.clearRecording(keyboard, false);
				// A cancelled touch uses a shorter 1000 ms threshold than a normal release.
				ChatKeyboard.stopRecording(keyboard, event.getEventTime()
						- event.getDownTime() < 1000);
			}
			break;
		// Action 4 is an outside touch; it is only logged, then falls through to the background
		// reset below.
		case 4:
			Log.d("btnRecord onTouch", "out");
			break;
		default:
			// Other actions, such as moves, leave the background unchanged.
			return false;
		}

		keyboard.recordButton.setBackgroundResource(R.drawable.item_im_say);
		return false;
	}
}

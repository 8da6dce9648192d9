/*
 * Touch handler for the hold-to-record button. A press resets the cancel flag and seconds, runs
 * the error check, starts recording and shows the pressed background. Release or cancel stops an
 * active recording and restores the normal background.
 */
package com.alravan.jy.ui;

import android.view.MotionEvent;
import android.view.View;

import com.alravan.jy.R;

final class VoiceRecordTouchListener implements View.OnTouchListener {
	private BaseVoiceRecordActivity activity;
	
	VoiceRecordTouchListener(BaseVoiceRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.cancelled = false;
			activity.maxSeconds = 0;

			// 检查录音错误
			activity.onRecordError();

			// 准备开始录音
			BaseVoiceRecordActivity.startRecording(activity, event);

			// 将录音按钮变为按下效果
			activity.recordLayout.setBackgroundResource(R.drawable.btn_record_record2press);
			activity.onRecordStarted();
			break;
		case MotionEvent.ACTION_UP:
			if (activity.recording) {
				// recording is cleared before stopping, so a later up or cancel event does not
				// stop the recording a second time.
				activity.recording = false;

				long duration = event.getEventTime() - event.getDownTime();
				// duration is the press length in milliseconds; release passes true below 8000 ms
				// (5000 → true, 9000 → false).
				BaseVoiceRecordActivity.stopRecording(activity, duration < 8000);
			}
			activity.recordLayout.setBackgroundResource(R.drawable.btn_record_record2);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (activity.recording) {
				activity.recording = false;
				long duration = event.getEventTime() - event.getDownTime();
				// On cancel the threshold is 3000 ms instead (2000 → true, 4000 → false).
				BaseVoiceRecordActivity.stopRecording(activity, duration < 3000);
			}
			activity.recordLayout.setBackgroundResource(R.drawable.btn_record_record2);
			break;
		case MotionEvent.ACTION_OUTSIDE:
			activity.recordLayout.setBackgroundResource(R.drawable.btn_record_record2);
			break;
		default:
			break;
		}
		// Returns false for every event, so the view's own touch handling still runs.
		return false;
	}
}

/*
 * Forwards recording-engine events to the record activity. Completion stops or finishes the record
 * depending on the cancelled flag, and volume changes drive the voice view. Each time change
 * stores the seconds and posts a what-6 message to the timer handler.
 */
package com.alravan.jy.ui;

import com.alravan.audioengine.RecordCallback;

final class VoiceRecordCallback implements RecordCallback {
	private BaseVoiceRecordActivity activity;
	
	VoiceRecordCallback(BaseVoiceRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRecordComplete() {
		if (activity.cancelled) {
			activity.onRecordStopped();
		} else {
			BaseVoiceRecordActivity.finishRecord(activity);
		}
	}

	@Override
	public final void onVolumeChanged(int volume) {
		activity.voiceView.setVolumeLevel(volume);
	}

	@Override
	public final void onRecordTimeChanged(int seconds) {
		activity.maxSeconds = seconds;
		// The seconds travel as the message object, so the handler receives them on its own
		// thread.
		activity.timerHandler.obtainMessage(6, seconds).sendToTarget();
	}
}

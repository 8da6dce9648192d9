/*
 * Runnable that hides the record activity's error image; the byte constructor only delegates to
 * the private one.
 */
package com.alravan.jy.ui;

import android.view.View;

final class VoiceRecordHideRunnable implements Runnable {
	private BaseVoiceRecordActivity activity;
	
	private VoiceRecordHideRunnable(BaseVoiceRecordActivity activity) {
		this.activity = activity;
	}

	VoiceRecordHideRunnable(BaseVoiceRecordActivity activity, byte dummy) {
		this(activity);
	}

	@Override
	public final void run() {
		activity.errorImage.setVisibility(View.GONE);
	}
}

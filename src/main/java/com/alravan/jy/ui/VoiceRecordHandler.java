/*
 * Handler that shows the remaining seconds for what-6 messages carrying an Integer; null objects
 * and other codes are ignored.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class VoiceRecordHandler extends Handler {
	private BaseVoiceRecordActivity activity;
	
	VoiceRecordHandler(BaseVoiceRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 6: 
				if (msg.obj != null) {
					BaseVoiceRecordActivity.showRemainingSeconds(activity, (Integer) msg.obj);
				}
				break;
		}
	}
}

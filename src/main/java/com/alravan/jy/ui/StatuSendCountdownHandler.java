/*
 * Handler for a once-a-second countdown: each what-0 message re-posts itself one second later and
 * lowers the view's voice seconds by one. Nothing here ends the chain.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class StatuSendCountdownHandler extends Handler {
	private StatuSendView view;
	
	StatuSendCountdownHandler(StatuSendView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 0:
				view.handler.sendEmptyMessageDelayed(0, 1000);
				view.setVoiceSeconds(view.getVoiceSeconds() - 1);
				break;
		}
	}
}

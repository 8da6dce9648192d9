/*
 * Handler that passes the Integer object of a what-6 message to the activity's handleSendResult;
 * null objects and other codes are ignored.
 */
package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class StatuSendHandler extends Handler {
	private StatuSendViewActivity activity;
	
	StatuSendHandler(StatuSendViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 6: 
				if (msg.obj != null) {
					activity.handleSendResult((Integer) msg.obj);
				}
				break;
		}
	}
}

/*
 * Handler that receives messages and does nothing for any what value, whether 0, 1 or other.
 */
package com.alravan.util;

import android.os.Handler;
import android.os.Message;

final class EmptyHandler extends Handler {

	EmptyHandler(UpdateChecker checker) {
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
		case 0:
			return;
		case 1:
			return;
		}
	}

}

/*
 * Fetches update info off the main thread and sends the handler what 1 with the info as obj, or
 * what 0 when the fetch returns null.
 */
package com.alravan.util;

import android.os.Handler;
import android.os.Message;

import com.alravan.jy.data.UpdateInfo;

final class UpdateCheckThread extends Thread {
	private final Handler handler;
	UpdateCheckThread(UpdateChecker checker, Handler handler) {
		this.handler = handler;
	}
	
	public final void run() {
		Message localMessage = new Message();
		UpdateInfo updateInfo = AppUtils.fetchUpdateInfo();
		if (updateInfo != null) {
			localMessage.what = 1;
			localMessage.obj = updateInfo;
		} else {
			localMessage.what = 0;
		}
		
		this.handler.sendMessage(localMessage);
	}
}

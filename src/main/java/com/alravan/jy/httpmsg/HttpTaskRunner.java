/*
 * Runs an http-pool task and logs any Throwable, so a failing task does not end the worker thread.
 */
package com.alravan.jy.httpmsg;

import android.util.Log;

final class HttpTaskRunner implements Runnable {

	private final Runnable task;

	HttpTaskRunner(ThreadPools threadPools, Runnable task) {
		this.task = task;
	}

	public final void run() {
		try {
			task.run();
		} catch (Throwable e) {
			Log.e("CoupleIM_Msg_Http", "command", e);
		}

	}
}

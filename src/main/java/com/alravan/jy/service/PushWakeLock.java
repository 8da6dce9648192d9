/*
 * Small helper for the push service that acquires and releases the CPU wake lock through AppUtils
 * and hands out the App instance as its Context; tryUIThread only logs, and onError does nothing.
 */
package com.alravan.jy.service;

import android.content.Context;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.util.AppUtils;

final class PushWakeLock {

	public final void acquireCpuWakeLock() {
		AppUtils.acquireWakeLock(App.getInstance(), "");
	}

	public final void releaseCpuLock() {
		AppUtils.releaseWakeLock();
	}

	public final void tryUIThread(Runnable paramRunnable) {
		Log.e("", "would not support any more");
	}

	public final Context getContext() {
		return App.getInstance();
	}

	public final void onError(String paramString) {
	}
}

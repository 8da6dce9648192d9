package com.alravan.jy.service;

import android.content.Context;
import android.util.Log;

import com.alravan.jy.App;

final class PushWakeLock {

	public final void acquireCpuWakeLock() {
		android.support.v4.a.a.acquireWakeLock(App.getInstance(), "");
	}

	public final void releaseCpuLock() {
		android.support.v4.a.a.releaseWakeLock();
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

package com.alravan.jy.service;

import android.content.Context;
import android.util.Log;

import com.alravan.jy.App;

import org.jivesoftware.smack.util.AliveWakeLock;

final class PushWakeLock implements AliveWakeLock {

	@Override
	public final void acquireCpuWakeLock() {
		android.support.v4.a.a.a(App.getInstance(), "");
	}

	@Override
	public final void releaseCpuLock() {
		android.support.v4.a.a.o();
	}

	@Override
	public final void tryUIThread(Runnable paramRunnable) {
		Log.e("", "would not support any more");
	}

	@Override
	public final Context getContext() {
		return App.getInstance();
	}

	@Override
	public final void onError(String paramString) {
	}
}

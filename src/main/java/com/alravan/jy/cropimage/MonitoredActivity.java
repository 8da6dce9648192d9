package com.alravan.jy.cropimage;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity that tells its LifecycleCallbacks when it starts, stops or is destroyed (so a
 * background job's progress dialog follows the screen).
 */
public class MonitoredActivity extends Activity {

	private final ArrayList<LifecycleCallback> callbacks = new ArrayList<LifecycleCallback>();

	public void addLifecycleCallback(LifecycleCallback callback) {
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeLifecycleCallback(LifecycleCallback callback) {
		callbacks.remove(callback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a copy: a callback may remove itself while being told
		for (LifecycleCallback callback : new ArrayList<LifecycleCallback>(callbacks))
			callback.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifecycleCallback callback : new ArrayList<LifecycleCallback>(callbacks))
			callback.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifecycleCallback callback : new ArrayList<LifecycleCallback>(callbacks))
			callback.onStop();
	}
}

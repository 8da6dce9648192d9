package com.alravan.jy.cropimage;

/**
 * Told by a MonitoredActivity when it starts, stops or is destroyed; the bodies do nothing.
 */
public class LifecycleCallback {

	public void onStart() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}

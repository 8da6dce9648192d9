package com.alravan.jy.ui;

final class MainUiHideRunnable implements Runnable {
	private MainUiActivity activity;
	
	MainUiHideRunnable(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Ends the press-back-again window, so the next Back asks again.
		activity.exitPending = false;
	}
}

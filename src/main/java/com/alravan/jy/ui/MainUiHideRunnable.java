package com.alravan.jy.ui;

final class MainUiHideRunnable implements Runnable {
	private MainUiActivity activity;
	
	MainUiHideRunnable(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Hides the first tab's decoration.
		activity.setTab1DecorateVisible(false);
	}
}

/*
 * Click listener that switches the main activity to its talk tab.
 */
package com.alravan.jy.ui;

import android.view.View;

final class MainUiClickListener implements View.OnClickListener {
	private MainUiActivity activity;
	
	MainUiClickListener(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showTalkTab();
	}
}

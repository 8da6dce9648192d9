/*
 * Popup callback that toggles the main bottom tab bar. Hiding the bar lets the fragment container
 * fill the screen; showing it restores a bottom margin equal to the tab height.
 */
package com.alravan.jy.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.alravan.jy.R;
import com.alravan.jy.ui.fragment.StatuPopupCallback;

final class MainUiBottomBarListener implements StatuPopupCallback {
	private MainUiActivity activity;
	
	MainUiBottomBarListener(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onHidden() {
		// -1 and -1 are MATCH_PARENT for width and height.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
		layoutParams.setMargins(0, 0, 0, 0);
		activity.fragmentContainer.setLayoutParams(layoutParams);
		activity.findViewById(R.id.main_ui_bottom).setVisibility(View.GONE);
	}

	@Override
	public final void onShown() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
		// The dimension is a float in pixels, and the int cast truncates it.
		float bottomOffset = activity.getResources().getDimension(R.dimen.tab_height);
		layoutParams.setMargins(0, 0, 0, (int) bottomOffset);
		activity.fragmentContainer.setLayoutParams(layoutParams);
		activity.findViewById(R.id.main_ui_bottom).setVisibility(View.VISIBLE);
	}
}

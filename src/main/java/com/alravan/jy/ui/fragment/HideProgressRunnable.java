/*
 * Hides the crowd fragment's bottom view when run, and does nothing if that view is still null.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;

final class HideProgressRunnable implements Runnable {

	private CrowdFragment fragment;

	HideProgressRunnable(CrowdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		if (fragment.bottomView != null)
			fragment.bottomView.setVisibility(View.GONE);
	}
}

/*
 * Click listener that makes any view it is set on open the visitor profile through
 * MainUiActivity.showVisitorProfile.
 */
package com.alravan.jy.ui;

import android.view.View;

public final class VisitorProfileClickListener implements View.OnClickListener {

	private MainUiActivity activity;

	public VisitorProfileClickListener(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showVisitorProfile();
		
	}

}

/*
 * Dialog button handler that saves the profile through the V1 activity's info fragment, whichever
 * button was pressed.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

final class V1CancelClickListener implements DialogInterface.OnClickListener {
	private V1Activity activity;
	
	V1CancelClickListener(V1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.infoFragment.saveProfile();
	}
}

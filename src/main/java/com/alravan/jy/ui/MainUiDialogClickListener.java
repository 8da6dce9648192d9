/*
 * Dialog item handler for the main activity: item 0 runs an update check, item 1 logs out, and any
 * other index does nothing.
 */
package com.alravan.jy.ui;

import android.content.DialogInterface;

import com.alravan.util.UpdateChecker;

final class MainUiDialogClickListener implements DialogInterface.OnClickListener {
	private MainUiActivity activity;
	
	MainUiDialogClickListener(MainUiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			UpdateChecker.getInstance().checkUpdate(activity, true);
		}
		if (which == 1) {
			activity.logout();
		}
	}
}

/*
 * Creates the update dialog from checker.updateContent, with buttons wired to
 * DownloadClickListener and DismissClickListener, stores it in checker.updateDialog and shows it;
 * UpdateHandler posts it through App.runOnMainThread.
 */
package com.alravan.util;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.alravan.jy.App;

final class ShowUpdateRunnable implements Runnable {
	private UpdateHandler handler;

	ShowUpdateRunnable(UpdateHandler handler) {
		this.handler = handler;
	}

	public final void run() {
        UpdateChecker checker = handler.checker;
        
		checker.updateDialog = new AlertDialog.Builder(App.getInstance())
		.setTitle("软件版本更新")
		.setMessage(checker.updateContent)
		.setPositiveButton("立即更新", new DownloadClickListener(checker))
		.setNegativeButton("以后再说", new DismissClickListener(checker)).create();
        // System-alert type because the builder uses the application context.
        checker.updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        checker.updateDialog.show();
	}
}

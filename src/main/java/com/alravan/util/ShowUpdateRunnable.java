package com.alravan.util;

import android.app.AlertDialog;

/**
 * Offers the update with updateContent as the text. "Update now" opens downloadUrl and "later"
 * only closes the dialog.
 */
final class ShowUpdateRunnable implements Runnable {
	private UpdateHandler handler;

	ShowUpdateRunnable(UpdateHandler handler) {
		this.handler = handler;
	}

	public final void run() {
        UpdateChecker checker = handler.checker;
        
		checker.updateDialog = new AlertDialog.Builder(checker.context)
		.setTitle("软件版本更新")
		.setMessage(checker.updateContent)
		.setPositiveButton("立即更新", new DownloadClickListener(checker))
		.setNegativeButton("以后再说", new DismissClickListener(checker)).create();
        // Shown on the screen that asked for the check.
        checker.updateDialog.show();
	}
}

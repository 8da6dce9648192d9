/*
 * Runnable that shows a short toast with the given text using the target's context;
 * ShareTarget.showToast posts it onto its Handler.
 */
package com.alravan.jy.shared;

import android.widget.Toast;

final class ShowToastTask implements Runnable {
	private final String text;
	private ShareTarget target;

	ShowToastTask(ShareTarget target, String text) {
		this.target = target;
		this.text = text;
	}

	@Override
	public final void run() {
		Toast.makeText(target.context, text, 0)
				.show();
	}
}

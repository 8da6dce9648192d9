package com.alravan.jy.ui;

import android.os.Handler;
import android.os.Message;

final class VerificationCallback implements Handler.Callback {
	private Verification2 verification;
	
	private VerificationCallback(Verification2 verification) {
		this.verification = verification;
	}

	/**
	 * The byte argument is ignored.
	 */
	VerificationCallback(Verification2 verification, byte dummy) {
		this(verification);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Refreshes the UI before dismissing the dialog.
		verification.refreshUi();
		verification.dismissDialog();
		// Returning true marks the message handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
}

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
		// Recomputes the send state, then redraws the button (which re-posts the tick while sent).
		verification.updateSendState();
		verification.refreshSendButton();
		// Returning true marks the message handled, so the Handler's own handleMessage is not
		// called.
		return true;
	}
}

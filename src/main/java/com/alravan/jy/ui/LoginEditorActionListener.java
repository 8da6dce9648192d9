/*
 * Editor-action listener for the login form that calls attemptLogin when the keyboard's Go action
 * fires.
 */
package com.alravan.jy.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
	private LoginActivity activity;
	
	LoginEditorActionListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			activity.attemptLogin();
		}
		// Returns true for every action, so the event counts as handled even when no login ran.
		return true;
	}
}

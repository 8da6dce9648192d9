/*
 * Forwards the soft keyboard's Go action to RegActivity.submitRegistration, so pressing Go on the
 * field submits the registration form.
 */
package com.alravan.jy.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘监听
 * 
 */
final class ImeSubmitListener implements TextView.OnEditorActionListener {
	private RegActivity regActivity;

	ImeSubmitListener(RegActivity regActivity) {
		super();
		this.regActivity = regActivity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			regActivity.submitRegistration();
		}
		// Returns true for every action id, so the event counts as handled even when it is not Go.
		return true;
	}
}

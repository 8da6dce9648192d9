/*
 * Calls resend on the bubble only when the clicked view is that bubble's own errorIcon.
 */
package com.alravan.jy.ui.view.bubble;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	private BaseChatBubble bubble;

	RetryClickListener(BaseChatBubble bubble) {
		super();
		this.bubble = bubble;
	}

	@Override
	public final void onClick(View v) {
		if (v == bubble.errorIcon) {
			bubble.resend();
		}
	}
}

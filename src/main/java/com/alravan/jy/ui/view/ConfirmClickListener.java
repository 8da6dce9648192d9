/*
 * Forwards a click to the owning BuyScoreView's scoreListener as onConfirmClicked, and does
 * nothing while that listener is null.
 */
package com.alravan.jy.ui.view;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	private BuyScoreView owner;

	private ConfirmClickListener(BuyScoreView view) {
		owner = view;
	}
	
	ConfirmClickListener(BuyScoreView view, byte b) {
		this(view);
	}

	@Override
	public final void onClick(View view) {
		if (owner.scoreListener != null)
			owner.scoreListener.onConfirmClicked();
	}
}

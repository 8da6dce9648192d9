/*
 * Closes the floating card's dialog when the close button is clicked.
 */
package com.alravan.jy.ui.view;

import android.app.Dialog;
import android.view.View;

import com.alravan.jy.json.OgleModel;

final class OgleCloseListener implements View.OnClickListener {

	private final OgleModel model;
	private final Dialog dialog;
	private OgleCardDialog card;

	OgleCloseListener(OgleCardDialog ogleCardDialog, Dialog dialog, OgleModel ogleData) {
		card = ogleCardDialog;
		this.dialog = dialog;
		model = ogleData;
	}

	@Override
	public final void onClick(View arg) {
		dialog.dismiss();
		if (card.selectListener != null) {
			OgleSelectListener listener = card.selectListener;
			OgleModel ogleData = model;
		}
	}
}

/*
 * Closes the floating card's dialog when its action button is clicked, then hands the model to the
 * card's select listener if one is set.
 */
package com.alravan.jy.ui.view;

import android.app.Dialog;
import android.view.View;

import com.alravan.jy.json.OgleModel;

final class OgleConfirmListener implements View.OnClickListener {

	private final OgleModel model;
	private final Dialog dialog;
	private OgleCardDialog card;

	OgleConfirmListener(OgleCardDialog ogleCardDialog, Dialog dialog, OgleModel ogleData) {
		card = ogleCardDialog;
		this.dialog = dialog;
		model = ogleData;
	}

	@Override
	public final void onClick(View arg) {
		dialog.dismiss(); // 关闭dialog对话框

		if (card.selectListener != null) { // 跳转处理
			card.selectListener.onSelect(model);
		}
	}
}

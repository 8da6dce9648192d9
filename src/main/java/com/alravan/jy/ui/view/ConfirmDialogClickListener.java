/*
 * Routes a click in a two-option dialog to the PhotoPickerDialog it holds: index 0 picks from the
 * gallery and index 1 takes a photo, while any other index does nothing.
 */
package com.alravan.jy.ui.view;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements
		android.content.DialogInterface.OnClickListener {

	private PhotoPickerDialog pickerDialog;

	ConfirmDialogClickListener(PhotoPickerDialog pickerDialog) {
		this.pickerDialog = pickerDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int index) {
		switch (index) {
		case 0:
			PhotoPickerDialog.pickFromGallery(pickerDialog);
			break;
		case 1:
			PhotoPickerDialog.takePhoto(pickerDialog);
			break;
		}
	}
}

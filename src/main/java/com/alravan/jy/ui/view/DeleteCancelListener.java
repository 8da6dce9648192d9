/*
 * Handles the cancel button of the delete confirmation; the click does nothing beyond the dialog's
 * own dismissal.
 */
package com.alravan.jy.ui.view;

import android.content.DialogInterface;

final class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(DeleteDialogListener dialogListener) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}

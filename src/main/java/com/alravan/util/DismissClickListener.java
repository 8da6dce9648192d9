/*
 * Closes whichever dialog it is attached to, for any button, and does nothing else.
 */
package com.alravan.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(UpdateChecker checker) {
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
	}
}

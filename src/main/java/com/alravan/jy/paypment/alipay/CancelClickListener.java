/*
 * Negative-button handler for the install confirm dialog; its click does nothing, so no install
 * starts.
 */
package com.alravan.jy.paypment.alipay;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(ApkInstaller installer) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Update-dialog button handler: closes the dialog, then opens checker.downloadUrl, which
 * UpdateHandler sets, with a VIEW intent started from the application context; an empty URL only
 * closes the dialog.
 */
package com.alravan.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alravan.jy.App;

final class DownloadClickListener implements DialogInterface.OnClickListener {
	private UpdateChecker checker;
	
	DownloadClickListener(UpdateChecker checker){
		this.checker = checker;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		if (!TextUtils.isEmpty(this.checker.downloadUrl)) {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(this.checker.downloadUrl));
			intent.setFlags(268435456);
			try {
				App.getInstance().getApplicationContext().startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Dialog button handler that opens the system package installer on the plug-in apk whose path it
 * was given.
 */
package com.alravan.jy.paypment.alipay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * "Install" in the confirm dialog: hands the plug-in apk to the system package installer.
 */
final class InstallClickListener implements DialogInterface.OnClickListener {

	private final String apkPath;
	private final Context context;

	InstallClickListener(ApkInstaller installer, String apkPath, Context context) {
		this.apkPath = apkPath;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The stored context need not be an activity, and starting an activity from a non-activity
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}

/*
 * Runnable that reads package info from an APK file and asks ApkInstaller.checkArchive for a cache
 * path. When a path comes back, it installs from there. It then posts message 2 with the APK path
 * to the installer's handler, the code InstallConfirmHandler answers with a confirm dialog.
 */
package com.alravan.jy.paypment.alipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

final class ApkInstallTask implements Runnable {

	ApkInstallTask(ApkInstaller installer, String apkPath) {
		owner = installer;
		this.apkPath = apkPath;

	}

	private ApkInstaller owner;
	private final String apkPath;

	@Override
	public final void run() {
		Context context = this.owner.context;
		String apkPath = this.apkPath;
		PackageManager pm = context.getPackageManager();
		// getPackageArchiveInfo returns null for an unreadable archive; checkArchive receives that
		// null as is.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);

		String cachePath = this.owner.checkArchive(info);
		if (cachePath != null)
			this.owner.installApk(this.owner.context, cachePath, this.apkPath);

		Message msg = new Message();
		msg.what = 2;
		msg.obj = this.apkPath;
		this.owner.handler.sendMessage(msg);

	}

}

package com.alravan.jy.paypment.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;

/**
 * Checks whether the Alipay secure-pay plug-in is installed. When it is not, ApkInstallTask checks
 * the plug-in apk in the cache and InstallConfirmHandler asks the user to install it.
 */
public final class ApkInstaller {

	/** Package of the secure-pay plug-in (the package of its service interface, IAlixPay). */
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";

	Context context;
	Handler handler;
	private ProgressDialog progressDialog;

	public ApkInstaller(Context context) {
		this.context = context;
		this.handler = new InstallConfirmHandler(this);
	}

	/**
	 * True when the plug-in is installed. Otherwise starts the install offer and returns false.
	 */
	public final boolean isInstalled() {
		try {
			context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		String apkPath = new File(context.getCacheDir(), "temp.apk").getAbsolutePath();
		progressDialog = ProgressDialog.show(context, null, "正在检测安全支付服务版本", false, true);
		new Thread(new ApkInstallTask(this, apkPath)).start();
		return false;
	}

	/**
	 * Where a newer plug-in than the one at hand is, or null. No update source is known.
	 */
	final String checkArchive(PackageInfo info) {
		return null;
	}

	/**
	 * Would put a newer plug-in in place; checkArchive finds none.
	 */
	final void installApk(Context context, String cachePath, String apkPath) {
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}
}

package com.alravan.jy.paypment.alipay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Checks whether the Alipay secure-pay plug-in is installed. When it is not, the plug-in apk the
 * app carries in its assets (if any) is copied to the cache, checked by ApkInstallTask, and
 * InstallConfirmHandler asks the user to install it.
 */
public final class ApkInstaller {

	/** Package of the secure-pay plug-in (the package of its service interface, IAlixPay). */
	static final String PLUGIN_PACKAGE = "com.alipay.android.app";
	/** The plug-in apk in the app's assets, if the app carries one. */
	static final String PLUGIN_ASSET = "alipay_plugin.apk";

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
		// as Alipay's MobileSecurePayHelper: the carried apk is copied if there is one, and the
		// install offer shows either way
		copyAsset(apkPath);
		progressDialog = ProgressDialog.show(context, null, "正在检测安全支付服务版本", false, true);
		new Thread(new ApkInstallTask(this, apkPath)).start();
		return false;
	}

	/**
	 * Where a newer plug-in than the carried one is, or null. No update source is known, so the
	 * carried apk is always the one offered.
	 */
	final String checkArchive(PackageInfo info) {
		return null;
	}

	/**
	 * Puts the plug-in found at cachePath in place of the one at apkPath.
	 */
	final void installApk(Context context, String cachePath, String apkPath) {
		try {
			copy(new FileInputStream(cachePath), apkPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		progressDialog = null;
	}

	private boolean copyAsset(String apkPath) {
		try {
			copy(context.getAssets().open(PLUGIN_ASSET), apkPath);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void copy(InputStream in, String path) throws Exception {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}
}

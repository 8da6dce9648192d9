/*
 * Starts an update check: it records the installed versionCode, shows a progress dialog for
 * mandatory checks, then runs UpdateCheckThread, whose message an UpdateHandler handles. The
 * package-private fields are shared state for that handler and the dialog listeners.
 */
package com.alravan.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alravan.jy.data.UpdateInfo;

public final class UpdateChecker {

	private static UpdateChecker instance = null;
	private Context context;
	UpdateInfo updateInfo;
	Dialog updateDialog;
	Dialog resultDialog;
	int localVersionCode;
	ProgressDialog progressDialog;
	
	String updateContent = "";
	String downloadUrl = "";

	public UpdateChecker() {
		new EmptyHandler(this);
	}

	public static UpdateChecker getInstance() {
		if (UpdateChecker.instance == null) {
			UpdateChecker.instance = new UpdateChecker();
		}
		return instance;
	}

	public void checkUpdate(Context context, boolean isMandatory) {
		this.context = context;

		try {
			PackageInfo pi = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0);
            String localVersion = pi.versionName;
			// If the package lookup fails, the previous value, 0 at first, stays in place for the
			// comparison.
			localVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		if (isMandatory) {
			// 显示检测progress
			if (progressDialog == null) {
				progressDialog = ProgressDialog .show(this.context, null, "正在检测，请稍后...", true, true);
			} else {
				// While a progress or result dialog from an earlier mandatory check is still
				// showing, this call returns without starting a new check.
				if (progressDialog.isShowing() || (resultDialog != null && resultDialog.isShowing())) {
					return;
				}
			}
		}
		
		// The handler is created on the calling thread, so that thread needs a Looper, and results
		// are handled there.
		Handler updateCheckHandler = new UpdateHandler(this, isMandatory);
		new UpdateCheckThread(this, updateCheckHandler).start();
	}
}

/*
 * Handles UpdateCheckThread's message on the thread that created this handler. A checker progress
 * dialog that exists but is no longer showing means the user cancelled the check, so the result is
 * dropped. Otherwise a mandatory check's progress dialog is closed. A newer server version_code
 * stores the URL and content and posts ShowUpdateRunnable. For mandatory checks, a failure or an
 * up-to-date result replaces any earlier result dialog with a system prompt.
 */
package com.alravan.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.alravan.jy.App;
import com.alravan.jy.data.UpdateInfo;

final class UpdateHandler extends Handler {
	private final boolean showPrompt;
	UpdateChecker checker;
	
	UpdateHandler(UpdateChecker checker, boolean showPrompt) {
		this.checker = checker;
		this.showPrompt = showPrompt;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// A null dialog means no progress dialog was shown; a showing one means the check was not
		// cancelled.
		if ((this.checker.progressDialog == null) || this.checker.progressDialog.isShowing()) {
			if (showPrompt && this.checker.progressDialog != null) {
				this.checker.progressDialog.dismiss();
				this.checker.progressDialog = null;
			}
			
			switch (msg.what) {
			// Unknown what values are handled like a failed fetch.
			default:
			case 0:
	            if (showPrompt) {
            		// code is 1 on this path, so the dialog says the update info could not be
            		// fetched.
            		int code = 1;
	                if (checker.resultDialog != null) {
	                    checker.resultDialog.dismiss();
	                    checker.resultDialog = null;
	                }
	                
	                AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance());
	                builder.setTitle("系统提示");
	                if (code == 0)
	                    builder.setMessage("您当前已经是最新版本");
	                else if (code == 1)
	                    builder.setMessage("无法获取版本更新信息");
	                builder.setPositiveButton("确定", null);
	                checker.resultDialog = builder.create();
	    	        checker.resultDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	                checker.resultDialog.show();
	            }
				break;
			case 1:
				checker.updateInfo = (UpdateInfo) msg.obj;
				if (checker.updateInfo != null) {
					int oriVersionCode = checker.localVersionCode;
					long currentVersionCode = checker.updateInfo.getVersion_code();
					// The int widens to long; for example, local 5 and server 6 show the update
					// dialog, while 6 and 6 fall to the up-to-date branch.
					if (oriVersionCode < currentVersionCode) {
						checker.downloadUrl = checker.updateInfo.getUrl();
						checker.updateContent = checker.updateInfo.getContent();
						// Posted to the main thread, where the dialog is built.
						App.runOnMainThread(new ShowUpdateRunnable(this));
					} else {
						if (showPrompt) {
							int code = 0;
							if (checker.resultDialog != null) {
								checker.resultDialog.dismiss();
								checker.resultDialog = null;
							}
							
							AlertDialog.Builder builder = new AlertDialog.Builder(App.getInstance());
							builder.setTitle("系统提示");
							if (code == 0)
								builder.setMessage("您当前已经是最新版本");
							else if (code == 1)
								builder.setMessage("无法获取版本更新信息");
							builder.setPositiveButton("确定", null);
							checker.resultDialog = builder.create();
							checker.resultDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							checker.resultDialog.show();
						}
					}
				}
				break;
			}
		} else {
			// The cancelled dialog is cleared with its dropped result, so the next mandatory
			// checkUpdate shows a fresh one and later results are handled again.
			this.checker.progressDialog = null;
		}
	}
}

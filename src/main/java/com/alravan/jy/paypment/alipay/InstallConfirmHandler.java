/*
 * Handler that reacts to message 2, whose obj holds an APK path, by dismissing the installer's
 * progress and showing a confirm dialog. Ensure hands the path to InstallClickListener, and Cancel
 * goes to CancelClickListener. Other what values fall through to Handler's default.
 */
package com.alravan.jy.paypment.alipay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alravan.jy.R;

final class InstallConfirmHandler extends Handler {

	InstallConfirmHandler(ApkInstaller installer) {
		// super() binds this Handler to the constructing thread's Looper, so it must be built on a
		// thread that has one.
		super();
		owner = installer;
	}

	private ApkInstaller owner;

	@Override
	public final void handleMessage(Message msg) {
		// Any exception, such as a failed cast or a dialog error, is printed and swallowed so the
		// message loop keeps running.
		try {
			switch (msg.what) {
				case 2:
					this.owner.dismissProgress();
					String apkPath = (String) msg.obj;
					Context context = this.owner.context;
					// ask the user to confirm installing the plugin
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setIcon(R.drawable.info);
					builder.setTitle(context.getResources().getString(R.string.confirm_install_hint));
					builder.setMessage(context.getResources().getString(R.string.confirm_install));
					// The path that ApkInstallTask put in msg.obj travels into the positive-button
					// listener.
					builder.setPositiveButton(R.string.Ensure, new InstallClickListener(this.owner, apkPath, context));
					builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new CancelClickListener(this.owner));
					builder.show();
					break;
			}
			super.handleMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Callback the remote payment service invokes during Pay, registered and unregistered by
 * AlixPayTask. startActivity launches the requested component from the payer's activity with the
 * caller's pid added to the extras. payEnd does nothing, and the loading screen is never hidden.
 */
package com.alravan.jy.paypment.alipay;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

final class AlixRemoteCallback extends IRemoteServiceCallback.Stub {

	private SecurePayer payer;

	AlixRemoteCallback(SecurePayer alixPayer) {
		this.payer = alixPayer;
	}

	@Override
	public final boolean isHideLoadingScreen() {
		return false;
	}

	@Override
	public final void payEnd(boolean isImmedietly, String pResult) {}

	@Override
	public final void startActivity(String packageName, String className, int iCallingPid, Bundle bundle) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);

		// A null bundle is replaced so the CallingPid extra can still be attached.
		if (bundle == null) {
			bundle = new Bundle();
		}
		try {
			bundle.putInt("CallingPid", iCallingPid);
			intent.putExtras(bundle);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		intent.setClassName(packageName, className);
		this.payer.activity.startActivity(intent);
	}

}

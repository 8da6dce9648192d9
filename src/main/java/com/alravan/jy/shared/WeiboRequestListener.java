/*
 * Receives the outcome of Weibo uploads started by WeiboShareHelper. On success, on an IO failure
 * and on an API error, it logs through DebugLog and then dismisses the owner's progress dialog if
 * that dialog exists and is showing. As a result, the dialog opened by doShare closes in all three
 * callbacks.
 */
package com.alravan.jy.shared;

import com.alravan.util.DebugLog;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class WeiboRequestListener implements RequestListener {
	private WeiboShareHelper owner;

	WeiboRequestListener(WeiboShareHelper owner) {
		this.owner = owner;
	}

	@Override
	public final void onComplete(String response) {
		DebugLog.debug();

		if (owner.progressDialog != null && owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
	}

	@Override
	public final void onIOException(IOException e) {
		DebugLog.error();

		if (owner.progressDialog != null && owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
	}

	@Override
	public final void onError(WeiboException e) {
		DebugLog.error();

		if (owner.progressDialog != null && owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
	}
}

/*
 * Relays the result of a Renren user-info request to OauthActivity.onUserInfo through
 * runOnUiThread, so it always arrives on the UI thread. Success passes the response bean, and
 * fault or Renren error pass null.
 */
package com.alravan.jy.ui;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.common.ResponseBean;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.users.UsersGetInfoResponseBean;

final class OauthRequestListener extends AbstractRequestListener {
	/**
	 * Package-private so the posted tasks can reach the activity.
	 */
	OauthActivity activity;

	OauthRequestListener(OauthActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(ResponseBean responseBean) {
		UsersGetInfoResponseBean userInfo = (UsersGetInfoResponseBean) responseBean;
        activity.runOnUiThread(new UserInfoUpdateTask(this, userInfo));
	}

	@Override
	public final void onFault(Throwable fault) {
        activity.runOnUiThread(new FaultTask(this));
	}

	@Override
	public final void onRenrenError(RenrenError renrenError) {
        activity.runOnUiThread(new RenrenErrorTask(this));
	}
}

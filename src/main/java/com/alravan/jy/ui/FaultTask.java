/*
 * Posted by OauthRequestListener.onFault to run on the UI thread, where it reports the failed
 * user-info request to the activity as null.
 */
package com.alravan.jy.ui;

import com.renren.api.connect.android.users.UsersGetInfoResponseBean;

final class FaultTask implements Runnable {
    private OauthRequestListener requestListener;

    FaultTask(OauthRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public final void run() {
        this.requestListener.activity.onUserInfo((UsersGetInfoResponseBean) null);
    }
}

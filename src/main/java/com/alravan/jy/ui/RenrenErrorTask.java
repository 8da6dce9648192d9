/*
 * Posted by OauthRequestListener.onRenrenError to run on the UI thread and report the failed
 * user-info request to the activity as null.
 */
package com.alravan.jy.ui;

import com.renren.api.connect.android.users.UsersGetInfoResponseBean;

final class RenrenErrorTask implements Runnable {
    private OauthRequestListener requestListener;

    RenrenErrorTask(OauthRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public final void run() {
        this.requestListener.activity.onUserInfo((UsersGetInfoResponseBean) null);
    }
}

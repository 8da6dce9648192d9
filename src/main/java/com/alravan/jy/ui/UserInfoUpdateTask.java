/*
 * Posted by OauthRequestListener.onComplete to hand the received user info to the activity's
 * onUserInfo on the UI thread.
 */
package com.alravan.jy.ui;

import com.renren.api.connect.android.users.UsersGetInfoResponseBean;

final class UserInfoUpdateTask implements Runnable {
    private OauthRequestListener requestListener;

    /**
     * Captured at construction, so the task delivers the exact response it was built with.
     */
    private final UsersGetInfoResponseBean userInfo;

    UserInfoUpdateTask(OauthRequestListener requestListener, UsersGetInfoResponseBean userInfo) {
        this.requestListener = requestListener;
        this.userInfo = userInfo;
    }

    @Override
    public final void run() {
        this.requestListener.activity.onUserInfo(userInfo);
    }
}

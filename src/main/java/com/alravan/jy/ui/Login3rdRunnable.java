/*
 * Starts a third-party login with the QQ access token held by StartActivity's tencent object. It
 * formats the request parameters from the login_3rd_text resource with "qq" and the token. It then
 * runs a LoginTask for the given account id with the URL and those parameters.
 */
package com.alravan.jy.ui;

import com.alravan.jy.LoginTask;
import com.alravan.jy.R;
import com.alravan.jy.json.AccountType;

final class Login3rdRunnable implements Runnable {

    private StartActivity activity;
    private final String  accountId;

    Login3rdRunnable(StartActivity activity, String accountId) {
        this.activity  = activity;
        this.accountId = accountId;
    }

    @Override
    public final void run() {
        String accesstoken    = activity.tencent.getAccessToken();
        String requesturl     =
            "https://passport.dating.example/login3rd?t=cc";
        String params         = activity.getString(R.string.login_3rd_text, "qq", accesstoken);

        LoginTask mLoginTask =
            new LoginTask(activity, AccountType.QQ, accountId);
        mLoginTask.execute(new String[]{requesturl, params});
    }
}

/*
 * Base callback for StartActivity's login UI. Cancel and error each show an alert crouton and log
 * through StartActivity.log. A completed reply is logged and then passed to onJsonComplete, which
 * subclasses such as QqLoginListener override to act on the JSON.
 */
package com.alravan.jy.ui;

import com.alravan.util.TextConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {

    BaseUiListener(StartActivity activity) {
        this.activity = activity;
    }

    private StartActivity activity;

    @Override
    public void onCancel() {
        Crouton.makeText(activity, "登陆已取消", Style.ALERT).show();
        StartActivity.log(activity, "onCancel", "");
    }

    @Override
    public void onComplete(JSONObject obj) {
        StartActivity.log(activity, "IRequestListener.onComplete:", obj.toString());
        onJsonComplete(obj);
    }

    /**
     * Hook for subclasses; the base version ignores the reply.
     */
    protected void onJsonComplete(final JSONObject obj) {
    }

    @Override
    public void onError(UiError e) {
        Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
        StartActivity.log(activity, "onError:", "code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" +
                e.errorDetail);
    }
}

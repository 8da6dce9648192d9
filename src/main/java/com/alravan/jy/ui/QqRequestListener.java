/*
 * Receives the reply to a QQ request made for StartActivity and turns it into either a nickname
 * for onQqNickname or an alert. A completed reply first queues UiUpdateRunnable on the UI thread,
 * which calls updateUi. It then logs the reply and picks out the nickname. Timeouts show a network
 * alert, and other failures show the generic login-failed alert. HTTP status and
 * network-unavailable failures do nothing.
 */
package com.alravan.jy.ui;

import com.alravan.util.TextConstants;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

final class QqRequestListener implements IRequestListener {

    /**
     * Left package-private because UiUpdateRunnable reads the activity through this listener.
     */
    StartActivity activity;

    QqRequestListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(JSONObject jsonObject, Object obj) {
        // runOnUiThread posts the update when called from another thread and runs it at once when
        // already on the UI thread.
        activity.runOnUiThread(new UiUpdateRunnable(this));
        // String.valueOf lets a null reply be logged as text.
        StartActivity.log(activity, "aaaa.onComplete:", String.valueOf(jsonObject) + " \n " + obj);
        // A nickname goes to onQqNickname. Failing that, ret 100030 passes the fixed label "QQ账号"
        // instead, and any other reply shows the generic error.
        if ((jsonObject != null) && jsonObject.has("nickname")) {
            try {
                activity.onQqNickname(jsonObject.getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
                Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
            }
        } else if ((jsonObject != null) && jsonObject.has("ret")) {
            try {
                if (jsonObject.getInt("ret") == 100030) {
                    activity.onQqNickname("QQ账号");
                } else {
                    Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
            }
        } else {
            Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
        }
    }

    @Override
    public final void onConnectTimeoutException(ConnectTimeoutException arg0, Object arg1) {
        // Connect and socket timeouts share the same network message.
        Crouton.makeText(activity, "哎呀，网络不给力，请重新试试", Style.ALERT).show();
    }

    @Override
    public final void onHttpStatusException(HttpStatusException arg0, Object arg1) {
    }

    /**
     * Other request failures show the generic error and log the detail through StartActivity.log.
     */
    @Override
    public final void onIOException(IOException e, Object param) {
        Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
        StartActivity.log(activity, "IRequestListener.onIOException:", e.getMessage());
    }

    @Override
    public final void onJSONException(JSONException e, Object param) {
        Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
        StartActivity.log(activity, "IRequestListener.onJSONException:", e.getMessage());
    }

    @Override
    public final void onMalformedURLException(MalformedURLException e, Object param) {
        Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
        StartActivity.log(activity, "IRequestListener.onMalformedURLException", e.toString());
    }

    @Override
    public final void onNetworkUnavailableException(NetworkUnavailableException arg0, Object arg1) {
    }

    @Override
    public final void onSocketTimeoutException(SocketTimeoutException e, Object param) {
        Crouton.makeText(activity, "哎呀，网络不给力，请重新试试", Style.ALERT).show();
    }

    @Override
    public final void onUnknowException(Exception arg0, Object arg1) {
        // Unknown exceptions show the generic alert but are not logged.
        Crouton.makeText(activity, TextConstants.loginFailedRetry, Style.ALERT).show();
    }
}

/*
 * Binds an external account in the background. doInBackground requests the URL in params[0] with
 * the session id in params[1] and parses the reply as AccountInfo. onPostExecute then shows a
 * success toast or a failure alert on the activity and finishes it.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.AccountType;
import com.alravan.net.http.client.json.JsonRequestClient;
import com.alravan.net.http.client.json.RequestConfig;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class BindAccountTask extends AsyncTask<String, Void, Object> {

    private OauthHelperActivity activity;
    private AccountType accountType;

    public BindAccountTask(OauthHelperActivity oauthHelperActivity, AccountType type) {
        this.activity = oauthHelperActivity;
        this.accountType = type;
    }

    @Override
    protected final Object doInBackground(String... params) {
        // Callers must pass at least two strings: the URL first, then the session id.
        String url = params[0];
        String sid = params[1];
        return JsonRequestClient.requestJson(url, sid, AccountInfo.class, RequestConfig.defaultConfig);
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute(result);
        AccountInfo info = (AccountInfo) result;
        // A null result shows the generic retry alert.
        if (info == null) {
            Crouton.makeText(activity, "绑定失败,请重试!", Style.ALERT).show();
        } else {
            if (info.errno != 0) {
                // Error 3004 gets a message chosen by accountType: WEIBO gets the Weibo text and
                // every other type gets the Renren one. Any other non-zero errno gets the generic
                // alert.
                if (info.errno == 3004) {
                    if (accountType == AccountType.WEIBO) {
                        Crouton.makeText(activity, "该微博账号已绑定过其他账号", Style.ALERT).show();
                    } else {
                        Crouton.makeText(activity, "该人人账号已绑定过其他账号", Style.ALERT).show();
                    }
                } else {
                    Crouton.makeText(activity, "绑定失败,请重试!", Style.ALERT).show();
                }
            } else {
                Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
            }

        }
        // The activity finishes on success and on every failure path.
        activity.finish();
    }
}

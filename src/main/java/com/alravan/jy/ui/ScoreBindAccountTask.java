/*
 * Background task that posts an open id and token with HttpUtils, then applies the bind result to
 * the ScoreActivity on the UI thread. A null result or a non-zero errno shows an alert. Errno 3004
 * also clears the stored OAuth token, and for any type other than WEIBO it first logs out of
 * Renren. On success it updates the score fragment for the bound type, adds the returned points to
 * SelfProfileManager, marks the bind and reloads the score.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;

import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.AccountType;
import com.alravan.util.AppPrefs;
import com.renren.api.connect.android.Renren;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class ScoreBindAccountTask
extends AsyncTask<String, Void, AccountInfo> {

    // XXX 如果 accountType 为 null? 如果传递的 activity 为 null 呢?
    private ScoreActivity activity;
    private AccountType accountType;

    public ScoreBindAccountTask(final ScoreActivity activity,
                            final AccountType accountType) {
        super();
        this.activity = activity;
        this.accountType = accountType;
    }

    @Override
    protected final AccountInfo doInBackground(final String... params) {
        // execute must get at least two strings, the open id first and the token second; fewer
        // throw ArrayIndexOutOfBoundsException here on the worker thread.
        final String openId = params[0];
        final String token = params[1];
        final AccountInfo result =
            HttpUtils.post(openId, token, AccountInfo.class);
        return result;
    }

    @Override
    protected final void onPostExecute(final AccountInfo result) {
        super.onPostExecute(result);
        // A null response is treated as a plain failure: it shows the retry alert and changes no
        // state.
        if (result == null) {
            // XXX 把字符串写在代码里是很糟糕的做法!
            Crouton.makeText(activity, "绑定失败,请重试!", Style.ALERT).show();
            return;
        }
        if (result.errno != 0) {
            // Errno 3004 gets the "already bound to another account" alert and clears the token.
            // Any other non-zero errno only gets the generic retry alert.
            if (result.errno == 3004) {
                if (accountType == AccountType.WEIBO) {
                    AppPrefs.clearOauthToken(activity
                        .getApplicationContext());
                    // XXX 把字符串写在代码里是很糟糕的做法!
                    Crouton.makeText(activity,
                        "该微博账号已绑定过其他账号", Style.ALERT).show();
                } else {
                    // Logout errors are printed and swallowed, so the token is still cleared and
                    // the alert is still shown.
                    try {
                        final Renren r =
                            new Renren(
                                "YOUR_RENREN_API_KEY",
                                "YOUR_RENREN_SECRET",
                                "YOUR_RENREN_APP_ID", activity);
                        r.logout(activity);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    AppPrefs.clearOauthToken(activity
                        .getApplicationContext());
                    // XXX 把字符串写在代码里是很糟糕的做法!
                    Crouton.makeText(activity,
                        "该人人账号已绑定过其他账号", Style.ALERT).show();
                }
            } else {
                // XXX 把字符串写在代码里是很糟糕的做法!
                Crouton.makeText(activity, "绑定失败,请重试!", Style.ALERT).show();
            }
            return;
        }
        // message is filled only for WEIBO or RENREN; it is used only when score is non-zero.
        String message = "";
        final int score = result.point;
        if (accountType == AccountType.WEIBO) {
            activity.scoreFragment.showWeiboBound();
            message =
                activity.getString(
                    R.string.score_add_wb_txt, score);
            SelfProfileManager.getInstance().addScore(score);
            // markBound gets 1 for Weibo and 2 for Renren. The score is added before the bind is
            // marked.
            SelfProfileManager.getInstance().markBound(1);
        } else if (accountType == AccountType.RENREN) {
            activity.scoreFragment.showRenrenBound();
            message =
                activity.getString(
                    R.string.score_add_rr_txt, score);
            SelfProfileManager.getInstance().addScore(score);
            SelfProfileManager.getInstance().markBound(2);
        }
        // The score reloads after every successful result, whatever the account type.
        activity.scoreFragment.loadScore();
        // When zero points are awarded, the bind succeeds silently with no info message.
        if (score != 0) {
            Crouton.makeText(activity, message, Style.INFO).show();
        }
    }
}

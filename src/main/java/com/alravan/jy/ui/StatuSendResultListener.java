/*
 * Handles the raw reply to sending a status. A null reply shows a network alert. Otherwise the
 * JSON is parsed as a Result, and errno decides between success and failure.
 */
package com.alravan.jy.ui;

import com.alravan.jy.App;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.common.json.JsonUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * 发动态时的返回监听器<br>
 */
final class StatuSendResultListener implements StatuUtils.OnStatuSendComplete {


    /**发送动态所在的页面*/
    private StatuSendActivity activity;


    /**
     * 构造方法
     * @param activity 发送动态Activity
     */
    StatuSendResultListener(StatuSendActivity activity) {
        this.activity = activity;
    }


    /**
     * 发送结果动态
     */
    @Override
    public final void onComplete(String result) {
        if (result == null) {
            Crouton.makeText(activity, "网络异常请重试", Style.ALERT).show();
            return;
        }
        System.out.println(result);
        Result statusRes = JsonUtils.fromJson(result, Result.class);
        // On errno 0, the success alert is shown on App.currentActivity rather than on the
        // activity that finishes right after it. Any other errno keeps the activity open and shows
        // the code, so errno 5 gives the failure text ending in 5.
        if (statusRes.errno == 0) {
            Crouton.makeText(App.currentActivity, "发送动态成功", Style.ALERT).show();
            activity.finish();
        } else {
            Crouton.makeText(activity, "发送动态失败,错误码：" + statusRes.errno, Style.ALERT).show();
        }
    }
}

/*
 * Reacts only to a successful status send. The reply is parsed as a Result, and errno 0 shows a
 * success alert on App.currentActivity and finishes StatuSendActivity. Any other errno gives no
 * feedback and leaves the activity open.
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
final class StatuSendSuccessListener implements StatuUtils.OnStatuSendComplete {


    /**发送动态所在的页面*/
    private StatuSendActivity activity;


    /**
     * 构造方法
     * @param activity 发送动态Activity
     */
    StatuSendSuccessListener(StatuSendActivity activity) {
        this.activity = activity;
    }


    /**
     * 发送结果动态
     */
    @Override
    public final void onComplete(String result) {
        Result statusRes = JsonUtils.fromJson(result, Result.class);
        if (statusRes.errno == 0) {
            Crouton.makeText(App.currentActivity, "发送动态成功", Style.ALERT).show();
            activity.finish();
        }
    }
}

/*
 * Sends a praise of a chosen type for the user whose jid ZanOptionsActivity holds, then closes
 * that activity with a result. The type id passed to execute is posted as JSON together with the
 * jid. onPostExecute shows a toast by errno and always finishes with RESULT_OK.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendPraiseTask extends AsyncTask<Object, Object, Result> {

    private ZanOptionsActivity activity;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private int                typeId = 0;

    SendPraiseTask(ZanOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Result doInBackground(final Object... params) {
        // The first parameter is the type id; it is kept for onPostExecute.
        typeId = (Integer) params[0];

        String jid         = activity.jid;
        int typeId         = this.typeId;
        Map<String,Object> map = new HashMap<String,Object>();
        // 设置用户账号,即用户的Jid
        map.put("jid", jid);
        // 设置点赞类型
        map.put("typeid", typeId);
        return HttpUtils.post("https://love.dating.example/feeds/praise/send", JsonUtils.toJson(map), Result.class);
    }

    @Override
    protected final void onPostExecute(final Result result) {
        super.onPostExecute(result);

        activity.postingProgress.setVisibility(View.GONE);

        Intent intent = new Intent();

        // The result carries typeid 0 unless the post succeeded. For example, a send of type 3
        // that returns errno 6000 reports 0.
        intent.putExtra("typeid", 0);
        // errno 6000 shows the over-limit toast and 0 the success toast. Anything else, including
        // a null result, shows the failure toast.
        if ((result != null) && (result.errno == 6000)) {
            Toast.makeText(activity.getApplicationContext(), R.string.pn_post_zan_over_limit, 3)
                    .show();
        } else if ((result != null) && (result.errno == 0)) {
            intent.putExtra("typeid", typeId);
            Toast.makeText(activity.getApplicationContext(), R.string.pn_post_zan_sucess, 3).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.pn_post_zan_failed, 3).show();
        }

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.postingProgress.setVisibility(View.VISIBLE);
    }
}

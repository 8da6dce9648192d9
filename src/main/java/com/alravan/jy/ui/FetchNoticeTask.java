/*
 * Loads match info for one id off the UI thread and hands the result to PublicNoticeActivity,
 * showing the action bar spinner from onPreExecute until onPostExecute hides it.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;

import com.alravan.jy.api.OgleApi;
import com.alravan.jy.json.DemondAnother;

final class FetchNoticeTask extends AsyncTask {

    private PublicNoticeActivity activity;

    FetchNoticeTask(PublicNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... id) {
        // The first argument must be a String id; the raw AsyncTask type is why the cast is
        // needed.
        return OgleApi.getMatchInfo((String) id[0]);
    }

    @Override
    protected final void onPostExecute(final Object demondAnother) {
        DemondAnother da = (DemondAnother) demondAnother;
        super.onPostExecute(da);
        activity.setSupportProgressBarIndeterminateVisibility(false);
        PublicNoticeActivity.onQualificationLoaded(activity, da);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }
}

/*
 * Fetches a profile in the background, by JID when one was given and by numeric user id otherwise,
 * then passes it to PublicNoticeActivity. When the loaded profile has a JID, it stores the
 * stripped name on the activity and starts the notice task, so notices load only after the
 * profile.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alravan.jy.api.OgleApi;
import com.alravan.jy.json.Profile;
import com.alravan.util.AppUtils;

final class FetchProfileTask extends AsyncTask {

    private PublicNoticeActivity activity;

    private long userId;

    private String userJid;

    public FetchProfileTask(PublicNoticeActivity activity, long userId, String userJid) {
        super();
        this.activity = activity;
        this.userId = userId;
        this.userJid = userJid;
    }

    @Override
    protected final Object doInBackground(final Object... userIdOrUser) {
        // The execute arguments are ignored; an empty or null userJid selects the lookup by id.
        return TextUtils.isEmpty(userJid) ?
                OgleApi.getProfileById(userId, "rec", false)
                : OgleApi.getProfileByUser(userJid, "rec",
                        false, true);
    }

    @Override
    protected final void onPostExecute(final Object profile) {
        Profile p = (Profile) profile;
        super.onPostExecute(p);
        activity.setSupportProgressBarIndeterminateVisibility(false);
        PublicNoticeActivity.onProfileLoaded(activity, p);
        // A null result still reaches onProfileLoaded but skips the notice fetch.
        if ((p != null)
                && !TextUtils.isEmpty(p.jid)) {
            activity.uname = AppUtils.stripAtSuffix(p.jid);
            PublicNoticeActivity.startNoticeTask(activity, activity.uname);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }
}

/*
 * Sends a dislike for one recommended user in the background and, on success, drops that user from
 * the match pager. A progress dialog covers the request, and onPostExecute closes it. On success
 * it removes the user from the fragment's list, redraws the adapter, indicator and pager, and
 * refreshes the name and the user list; on failure it shows an alert.
 */
package com.alravan.jy.ui.fragment;

import android.os.AsyncTask;

import com.alravan.jy.json.RecUser;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.util.AppUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class MatchRemoveTask extends AsyncTask<RecUser, Void, Boolean> {

    private BaseFragmentActivity activity;
    private MatchFragment matchFragment;
    private RecUser removedUser;

    public MatchRemoveTask(MatchFragment fragment, BaseFragmentActivity activity) {
        this.matchFragment = fragment;
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(RecUser... params) {
        Boolean isRemoved = Boolean.FALSE;
        // A return code of 0 is taken as success; only then is the user remembered for removal.
        if (AppUtils.dislikeUser(params[0].id) == 0) {
            this.removedUser = params[0];
            isRemoved = Boolean.TRUE;
        }
        return isRemoved;
    }

    @Override
    protected final void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        this.activity.dismissProgressDialog();
        if (aBoolean) {
            // removedUser is set only on success, so it is non-null whenever this branch runs.
            this.matchFragment.users.remove(this.removedUser);
            this.matchFragment.adapter.notifyDataSetChanged();
            this.matchFragment.indicator.invalidate();
            this.matchFragment.pager.invalidate();
            this.matchFragment.updateUsername();
            this.matchFragment.refreshUsers();
        } else {
            Crouton.makeText(this.activity, "\u63d0\u4ea4\u5931\u8d25", Style.ALERT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgressDialog("\u6b63\u5728\u8bb0\u5f55\u4f60\u7684\u7231\u60c5\u54c1\u4f4d...");
    }
}

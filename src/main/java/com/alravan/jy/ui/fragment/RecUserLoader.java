/*
 * Loads recommended users through the support AsyncTaskLoader and keeps a growing list across
 * loads. loadInBackground fetches one recommendation list. deliverResult routes each result
 * through mergeResult, which appends it to the cached users and delivers a copy while the loader
 * is started. onStartLoading redelivers that cache or forces a first load, and loading and
 * loadFailed report progress to callers.
 */
package com.alravan.jy.ui.fragment;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alravan.jy.json.RecList;
import com.alravan.jy.json.RecUser;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

final class RecUserLoader extends AsyncTaskLoader {

    private ArrayList<RecUser> users;
    private boolean loading;
    private boolean loadFailed;

    public RecUserLoader(Context context) {
        super(context);
        clearState();
    }

    /**
     * A null batch adds nothing but still delivers the cache; the copy keeps callers from changing
     * the list the loader owns.
     */
    private void mergeResult(ArrayList<RecUser> users) {
        loading = false;
        if (users != null) {
            if (this.users == null) {
                this.users = users;
            } else {
                this.users.addAll(users);
            }
        }
        if (isStarted()) {
            super.deliverResult(this.users == null ? null : new ArrayList<>(this.users));
        }
    }

    final void clearState() {
        loadFailed = false;
        loading = false;
        users = null;
    }

    @Override
    protected final void onForceLoad() {
        super.onForceLoad();
    }

    @Override
    public final void deliverResult(Object users) {
        mergeResult((ArrayList<RecUser>) users);
    }

    @Override
    public final Object loadInBackground() {
        boolean isLoadFailed = true;
        ArrayList<RecUser> recUsers = null;
        loading = true;
        // The fetch runs only when there is no stored user info or there is a stored condition;
        // otherwise null is returned and loadFailed keeps its old value.
        if ((!AppPrefs.hasUserInfo() || AppPrefs.hasCondition())) {
            recUsers = new ArrayList<>();
            RecList recList = AppUtils.fetchRecommendList();
            if (recList != null) {
                isLoadFailed = false;
            }
            loadFailed = isLoadFailed;
            // A list that is null or empty still yields an empty ArrayList with loadFailed false,
            // because only a null RecList counts as a failure.
            if (recList != null && !(recList.list == null || recList.list.length == 0)) {
                recUsers.addAll(Arrays.asList(recList.list));
            }
        }
        return recUsers;
    }

    @Override
    protected final void onStartLoading() {
        loading = true;
        if (users != null) {
            // Cached users are redelivered without a new fetch; the null argument means nothing is
            // appended.
            mergeResult((ArrayList<RecUser>) null);
        } else {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        loading = false;
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        onStopLoading();
        // Dropping users on reset makes the next start fetch again.
        users = null;
    }

    public final boolean isLoading() {
        return loading;
    }

    public final boolean isLoadFailed() {
        return loadFailed;
    }

}

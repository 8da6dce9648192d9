/*
 * Handles failures of a request made for OgleFragment. Errors are logged and a 401 status triggers
 * App.autoLogin; every other error and every exception asks the fragment to post its UI update.
 */
package com.alravan.jy.ui.fragment;

import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.http.HttpCallback;

final class OgleRequestCallback implements HttpCallback {

    private OgleFragment ogleFragment;

    public OgleRequestCallback(OgleFragment fragment, OgleModel model) {
        this.ogleFragment = fragment;
    }

    @Override
    public final void onHttpError(String url, int statusCode) {
        Log.e("OgleFragment", "URL: " + url + " status code: " + statusCode);
        // The 401 path returns before postUiUpdate, so no UI update is posted for it.
        if (statusCode == 401) {
            Log.d("OgleFragment", "URL: " + url + " relogin.");
            App.autoLogin();
            return;
        }
        OgleFragment.postUiUpdate(this.ogleFragment);
    }

    @Override
    public final void onException(String url, Throwable cause) {
        Log.e("OgleFragment", "URL: " + url + " e: " + cause.getMessage(), cause);
        OgleFragment.postUiUpdate(this.ogleFragment);
    }

    /**
     * A normal response takes no action here.
     */
    @Override
    public final void onResponse(String url, int statusCode) {

    }

}

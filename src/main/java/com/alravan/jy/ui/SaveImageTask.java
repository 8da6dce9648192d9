/*
 * Saves the viewed image to the gallery in the background through
 * ViewImageActivity.insertIntoGallery. The save button is hidden and the loading bar shown while
 * it runs. Afterwards a success or failure toast appears, and the save button is made visible
 * again only on failure.
 */
package com.alravan.jy.ui;

import android.os.AsyncTask;
import android.view.View;

import com.alravan.jy.R;

/**
 * 保存图像
 */
final class SaveImageTask extends AsyncTask<Object, Object, Boolean> {

    private final ViewImageActivity activity;

    SaveImageTask(final ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(final Object... params) {
        return ViewImageActivity.insertIntoGallery(activity);
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        // The Boolean is unboxed here, so insertIntoGallery must not return null.
        if (result) {
            activity.showToast(activity.getResources().getString(R.string.picture_save_success_prompt));
        } else {
            activity.showToast(activity.getResources().getString(R.string.picture_save_failed_prompt));
            activity.saveButton.setVisibility(View.VISIBLE);
        }
        activity.loadingBar.setVisibility(View.GONE);

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showToastResource(R.string.picture_saveing__prompt);
        activity.saveButton.setVisibility(View.GONE);
        activity.loadingBar.setVisibility(View.VISIBLE);
    }
}

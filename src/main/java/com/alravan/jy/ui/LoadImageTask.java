/*
 * Loads a local bitmap for ViewImageActivity off the UI thread and shows its loading bar while the
 * load runs. On success the bitmap goes into imageView if that view exists; otherwise a
 * load-failed toast is shown.
 */
package com.alravan.jy.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.alravan.jy.R;

/**
 * 图片加载异步处理
 */
final class LoadImageTask extends AsyncTask<Object, Object, Bitmap> {

    private ViewImageActivity activity;

    LoadImageTask(final ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Bitmap doInBackground(final Object... params) {
        // The varargs array itself is cast, so it must be a String[] at run time, as when execute
        // is passed a String array.
        return activity.loadLocalBitmap(((String[]) params)[0]);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(final Bitmap result) {
        super.onPostExecute(result);

        if ((result == null) || result.isRecycled()) {
            activity.showToastResource(R.string.load_failed);
        } else {
            if (activity.imageView != null) {
                activity.imageView.setImageBitmap(result);
            }
        }

        // The loading bar is hidden whether or not the load succeeded.
        activity.loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.loadingBar.setVisibility(View.VISIBLE);
    }
}

/*
 * Decodes an image file on a background thread, sized to the target view, and sets it as that
 * view's background on the UI thread. doInBackground hands the path and the view's current width
 * and height to Verify3Fragment.loadBitmap; onPostExecute shows an alert when that produced no
 * bitmap.
 */
package com.alravan.jy.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

final class BitmapLoadTask extends AsyncTask {

	private final String path;
	private final ImageView view;
	private Verify3Fragment fragment;

	BitmapLoadTask(Verify3Fragment fragment, String path, ImageView view) {
		this.fragment = fragment;
		this.path = path;
		this.view = view;
	}

	private Bitmap decodeInBackground() {
		Bitmap bitmap = null;
		try {
			// Any exception from decoding is swallowed, so the result stays null and onPostExecute
			// takes the alert branch.
			bitmap = fragment.loadBitmap(path, view.getWidth(), view.getHeight());
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return decodeInBackground();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			view.setBackgroundDrawable(drawable);
		} else {
			Crouton.makeText(fragment.getActivity(), "无法加载图片，请重试",
					Style.ALERT).show();
		}
	}
}

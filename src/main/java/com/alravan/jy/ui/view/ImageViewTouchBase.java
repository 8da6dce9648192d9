/*
 * Displays a bitmap through two matrices: a base matrix, rebuilt on each layout, that rotates,
 * fits and centers the image, and a supplementary matrix that holds extra zoom and pan. Their
 * product is pushed to the view with setImageMatrix, which is why the scale type is MATRIX. A
 * back-key press while zoomed in resets the extra zoom to 1 and re-centers the image instead of
 * passing the key on.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.alravan.jy.ui.bean.RotatableBitmap;

public abstract class ImageViewTouchBase extends ImageView {

	/**
	 * Reads the x-scale entry of the supplementary matrix, so only the extra zoom counts, not the
	 * fit from baseMatrix.
	 */
	private float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[0];
	}

	/**
	 * The base matrix comes first and the supplementary one second, so extra zoom and pan apply in
	 * view coordinates after the fit; the shared displayMatrix is overwritten on each call.
	 */
	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Tracking the first back press lets onKeyUp see isTracking() and act only on release.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled() && getScale() > 1.0f) {

			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// Scaling by 1/scale about the view center brings the extra zoom back to 1; for
			// example, a scale of 2 is multiplied by 0.5.
			float s = 1f / getScale();
			suppMatrix.postScale(s, s, cx, cy);
			setImageMatrix(getDisplayMatrix());
			if (bitmapInfo.getBitmap() != null) {
				float deltaY = 0, deltaX = 0;
				Matrix m = getDisplayMatrix();
				RectF rect = new RectF(0, 0, bitmapInfo.getBitmap().getWidth(),
						bitmapInfo.getBitmap().getHeight());

				m.mapRect(rect);

				float cheight = rect.height();
				float cwidth = rect.width();

				// An image shorter than the view is centered, and a taller one is shifted to close
				// any gap at the top or bottom. Example: view height 800 and image height 600 with
				// top at 150 give deltaY = 100 - 150 = -50.
				int height = getHeight();
				if (cheight < height) {
					deltaY = (height - cheight) / 2 - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < height) {
					deltaY = getHeight() - rect.bottom;
				}

				// The same rule applies on the horizontal axis.
				int width = getWidth();
				if (cwidth < width) {
					deltaX = (width - cwidth) / 2 - rect.left;
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < width) {
					deltaX = width - rect.right;
				}

				suppMatrix.postTranslate(deltaX, deltaY);
				setImageMatrix(getDisplayMatrix());
			}
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler();
		runnable = null;
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapInfo.getBitmap() != null) {
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float bitmapWidth = bitmapInfo.getRotatedWidth();
			float bitmapHeight = bitmapInfo.getRotatedHeight();
			baseMatrix.reset();
			// fit the bitmap into the view, enlarging it at most 3x, and center it
			float scale = Math.min(Math.min(viewWidth / bitmapWidth, 3.0f),
					Math.min(viewHeight / bitmapHeight, 3.0f));
			// Rotation is applied before scaling, and the fit uses the rotated width and height.
			// Example: a 1080x1920 view and a 360x480 bitmap give min(3, 3) = 3, so the image
			// becomes 1080x1440 and is moved down by 240.
			baseMatrix.postConcat(bitmapInfo.getRotatedMatrix());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - bitmapWidth * scale) / 2f,
					(viewHeight - bitmapHeight * scale) / 2f);
			setImageMatrix(getDisplayMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawable.setDither(true);
		}
		bitmapInfo.getBitmap();
		bitmapInfo.setBitmap(bm);
		// A new bitmap starts unrotated; baseMatrix is rebuilt for it only in onLayout.
		bitmapInfo.setRotation(0);
	}

	private Runnable runnable;
	private RotatableBitmap bitmapInfo = new RotatableBitmap(null);
	/**
	 * baseMatrix holds the rotation, fit and centering computed in onLayout.
	 */
	private Matrix baseMatrix = new Matrix();
	/**
	 * suppMatrix holds the extra zoom and pan on top of the fit.
	 */
	private Matrix suppMatrix = new Matrix();
	private final float matrixValues[] = new float[9];
	/**
	 * Reused by getDisplayMatrix so that no matrix is allocated per call.
	 */
	private final Matrix displayMatrix = new Matrix();
}

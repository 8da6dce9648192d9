/*
 * Fits the bitmap on every layout and routes touches to the crop rectangles. A down event picks
 * the first HighlightView whose hit test is not GROW_NONE and records the edge and point. Each
 * move passes that view the finger delta since the last event and redraws. Up or cancel lets go.
 */
package com.alravan.jy.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows the picture to crop fitted into the view, with its crop rectangles (HighlightViews) on
 * top; a finger moves or resizes the rectangle it takes hold of.
 */
public class CropImageView extends ImageView {

	private final ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();
	/**
	 * Null while no rectangle is held; motionEdge is that rectangle's hit bitmask.
	 */
	private HighlightView motionHighlightView;
	private int motionEdge;
	/**
	 * Last touch point in view pixels, so each move sends only the delta since the previous event.
	 */
	private float lastX;
	private float lastY;
	private Bitmap bitmap;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes the view honour the matrix set in fitBitmap.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap; with fit, it is scaled (at most 3x up) and centred in the view.
	 */
	public void setBitmap(Bitmap bitmap, boolean fit) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (fit)
			fitBitmap();
	}

	public void add(HighlightView hv) {
		highlightViews.add(hv);
		invalidate();
	}

	private void fitBitmap() {
		// Before the first layout the size is 0; onLayout calls this again once it is known.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0)
			return;
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// For example, a 400x300 bitmap in a 1080x1200 view gives min(2.7, 3) = 2.7, so it is
		// drawn 1080x810 and shifted 195 px down.
		float scale = Math.min(Math.min(viewWidth / bitmap.getWidth(), 3f),
				Math.min(viewHeight / bitmap.getHeight(), 3f));
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f,
				(viewHeight - bitmap.getHeight() * scale) / 2f);
		setImageMatrix(matrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fitBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : highlightViews)
			hv.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (HighlightView hv : highlightViews) {
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge != HighlightView.GROW_NONE) {
					motionEdge = edge;
					motionHighlightView = hv;
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (motionHighlightView != null) {
				motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			motionHighlightView = null;
			break;
		}
		// Always true, so the view keeps getting the move and up events.
		return true;
	}
}

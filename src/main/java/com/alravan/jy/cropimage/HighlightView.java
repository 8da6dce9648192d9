package com.alravan.jy.cropimage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;

import java.io.Closeable;

/**
 * The crop rectangle over the picture in a CropImageView: kept in bitmap pixels, drawn through the
 * view's image matrix, moved or resized by touch, optionally of a fixed aspect ratio or drawn as a
 * circle. Also holds the crop screen's small helpers.
 */
public class HighlightView {

	/** Hit results: outside, one or more edges, or inside (move). */
	static final int GROW_NONE = 1;
	static final int GROW_LEFT_EDGE = 2;
	static final int GROW_RIGHT_EDGE = 4;
	static final int GROW_TOP_EDGE = 8;
	static final int GROW_BOTTOM_EDGE = 16;
	static final int MOVE = 32;

	private static final float HYSTERESIS = 20f;
	private static final float MIN_SIZE = 25f;

	private final CropImageView view;
	/** The crop, in bitmap pixels. */
	private final RectF cropRect = new RectF();
	/** The whole bitmap, in bitmap pixels. */
	private final Rect imageRect = new Rect();
	private boolean maintainAspect;
	private float aspectRatio;
	private boolean circle;

	private final Paint outsidePaint = new Paint();
	private final Paint outlinePaint = new Paint();

	public HighlightView(CropImageView view) {
		this.view = view;
		outsidePaint.setARGB(125, 50, 50, 50);
		outlinePaint.setARGB(255, 255, 165, 0);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setAntiAlias(true);
	}

	public void setup(Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
		this.imageRect.set(imageRect);
		this.cropRect.set(cropRect);
		this.circle = circle;
		this.maintainAspect = circle || maintainAspect;
		this.aspectRatio = cropRect.width() / cropRect.height();
	}

	/** The crop in bitmap pixels, inside the bitmap. */
	public Rect getCropRect() {
		Rect rect = new Rect(Math.round(cropRect.left), Math.round(cropRect.top),
				Math.round(cropRect.right), Math.round(cropRect.bottom));
		rect.intersect(imageRect);
		return rect;
	}

	/** The crop in view pixels. */
	RectF getDrawRect() {
		RectF rect = new RectF();
		view.getImageMatrix().mapRect(rect, cropRect);
		return rect;
	}

	void draw(Canvas canvas) {
		RectF drawRect = getDrawRect();
		canvas.save();
		Path path = new Path();
		if (circle)
			path.addCircle(drawRect.centerX(), drawRect.centerY(), drawRect.width() / 2f, Path.Direction.CW);
		else
			path.addRect(drawRect, Path.Direction.CW);
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), outsidePaint);
		canvas.restore();
		canvas.drawPath(path, outlinePaint);
	}

	/** Which part of the crop a touch at (x, y) in view pixels takes hold of. */
	int getHit(float x, float y) {
		RectF r = getDrawRect();
		int hit = GROW_NONE;
		if (circle) {
			float dx = x - r.centerX();
			float dy = y - r.centerY();
			float distance = (float) Math.sqrt(dx * dx + dy * dy);
			float radius = r.width() / 2f;
			if (Math.abs(distance - radius) <= HYSTERESIS) {
				if (Math.abs(dy) > Math.abs(dx))
					hit = dy < 0 ? GROW_TOP_EDGE : GROW_BOTTOM_EDGE;
				else
					hit = dx < 0 ? GROW_LEFT_EDGE : GROW_RIGHT_EDGE;
			} else if (distance < radius) {
				hit = MOVE;
			}
			return hit;
		}
		boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
		boolean horizCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
		if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck)
			hit |= GROW_LEFT_EDGE;
		if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck)
			hit |= GROW_RIGHT_EDGE;
		if (Math.abs(r.top - y) < HYSTERESIS && horizCheck)
			hit |= GROW_TOP_EDGE;
		if (Math.abs(r.bottom - y) < HYSTERESIS && horizCheck)
			hit |= GROW_BOTTOM_EDGE;
		if (hit == GROW_NONE && r.contains(x, y))
			hit = MOVE;
		return hit;
	}

	/** Moves or resizes the crop by a finger motion of (dx, dy) view pixels. */
	void handleMotion(int edge, float dx, float dy) {
		RectF r = getDrawRect();
		if (edge == GROW_NONE || r.width() <= 0 || r.height() <= 0)
			return;
		float xScale = cropRect.width() / r.width();
		float yScale = cropRect.height() / r.height();
		if (edge == MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0)
			dx = 0;
		if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0)
			dy = 0;
		growBy(((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1) * dx * xScale,
				((edge & GROW_TOP_EDGE) != 0 ? -1 : 1) * dy * yScale);
	}

	private void moveBy(float dx, float dy) {
		cropRect.offset(dx, dy);
		// keep it inside the picture
		cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
		cropRect.offset(Math.min(0, imageRect.right - cropRect.right),
				Math.min(0, imageRect.bottom - cropRect.bottom));
	}

	/** Grows (or shrinks) each side by dx, dy bitmap pixels, around the centre. */
	private void growBy(float dx, float dy) {
		if (maintainAspect) {
			if (dx != 0)
				dy = dx / aspectRatio;
			else if (dy != 0)
				dx = dy * aspectRatio;
		}
		RectF r = new RectF(cropRect);
		if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
			dx = (imageRect.width() - r.width()) / 2f;
			if (maintainAspect)
				dy = dx / aspectRatio;
		}
		if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
			dy = (imageRect.height() - r.height()) / 2f;
			if (maintainAspect)
				dx = dy * aspectRatio;
		}
		r.inset(-dx, -dy);
		if (r.width() < MIN_SIZE || r.height() < MIN_SIZE)
			return;
		// back inside the picture
		if (r.left < imageRect.left)
			r.offset(imageRect.left - r.left, 0);
		else if (r.right > imageRect.right)
			r.offset(-(r.right - imageRect.right), 0);
		if (r.top < imageRect.top)
			r.offset(0, imageRect.top - r.top);
		else if (r.bottom > imageRect.bottom)
			r.offset(0, -(r.bottom - imageRect.bottom));
		cropRect.set(r);
	}

	public static void closeSilently(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Throwable t) {
			// nothing to do
		}
	}

	/**
	 * Runs job on a new thread while a progress dialog (title, message) shows on the screen; the
	 * dialog closes when the job ends or the screen is destroyed.
	 */
	public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
			Runnable job, Handler handler) {
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new BackgroundTask(activity, job, dialog, handler)).start();
	}

	/**
	 * The bitmap turned clockwise by degrees; the source is recycled when a new one is made.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0 || bitmap == null)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return rotated;
	}
}

/*
 * Draws a timer ring: a red arc from the top whose sweep is elapsed time over totalTime, plus an
 * optional short marker arc at markerTime. start records an elapsedRealtime base and onDraw keeps
 * invalidating itself while running, so the arc animates without an external tick. stop clears the
 * base, after which nothing is drawn. Sizes come from dimension resources read in the constructor.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.alravan.jy.R;

public class CircleTimerView extends View {

	/**
	 * Static, so each constructor call rewrites these sizes for every instance of the view.
	 */
	private static float circleOffset = 0;
	private static float strokeWidth = 4f;
	private static float diamondSize = 12f;
	private static float markerSize = 2f;
	private float radiusOffset;

	/**
	 * Must be non-zero for the marker to draw; it scales both arcs to a full circle.
	 */
	private long totalTime = 0; // in milliseconds
	private long startTime = -1; // in milliseconds
	private long markerTime = -1; // in milliseconds
	private long elapsed = 0; // in milliseconds
	private long pausedTime = 0; // in milliseconds
	private boolean running = false;
	private final Paint arcPaint = new Paint();
	private final Paint markerPaint = new Paint();
	private final RectF bounds = new RectF();
	private Resources resources;

	private int whiteColor;
	private int redColor;

	private boolean armed = false;
	private float density;

	public CircleTimerView(Context context) {
		this(context, null);
	}

	public CircleTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getResources();

		circleOffset = (resources.getDimension(R.dimen.timer_circle_width) - resources
				.getDimension(R.dimen.timer_circle_diameter)) / 2;
		strokeWidth = resources.getDimension(R.dimen.circletimer_circle_size);
		diamondSize = resources.getDimension(R.dimen.circletimer_diamond_size);
		markerSize = resources.getDimension(R.dimen.circletimer_marker_size);
		radiusOffset = Math.max(strokeWidth,
				Math.max(diamondSize, markerSize));

		// This resource value is the radius offset used in drawing.
		radiusOffset = resources.getDimension(R.dimen.circletimer_radius_offset);

		arcPaint.setAntiAlias(true);
		arcPaint.setStyle(Paint.Style.STROKE);

		whiteColor = resources.getColor(R.color.clock_white);
		redColor = resources.getColor(R.color.clock_red);

		density = resources.getDisplayMetrics().density;

		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Paint.Style.FILL);
		markerPaint.setColor(redColor);
	}

	public final void start() {
		// elapsedRealtime is unaffected by wall-clock changes, so elapsed time stays monotonic.
		startTime = SystemClock.elapsedRealtime();
		running = true;
		invalidate();
	}

	public final void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
		postInvalidate();
	}

	/**
	 * Stops the timer and clears its start time.
	 */
	public final void stop() {
		running = false;
		startTime = -1;
		pausedTime = 0;
	}

	/**
	 * Based on startTime rather than the running flag, so it is true from start until stop.
	 */
	public final boolean isRunning() {
		return startTime != -1;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Make the drawing area slightly smaller to avoid
		// clipping on the edge.
		final int w = getWidth() / 2 + 1;
		final int h = getHeight() / 2 - 2;
		arcPaint.setStrokeWidth(strokeWidth);

		float smallestSize = Math.min(w, h) - radiusOffset;
		int left = w;

		// In landscape mode, the circle is shifted to the left
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the centre x equals radius plus offset, so the ring sits against the
			// left edge: 91+10 = 101 in the example above.
			left = (int) (smallestSize + radiusOffset);
		}

		// No timer running; only the paint color is set
		if (startTime == -1) {
			arcPaint.setColor(whiteColor);

		} else {
			if (running) {
				// Elapsed is recomputed only while running; otherwise the last value is drawn
				// again.
				elapsed = SystemClock.elapsedRealtime() - startTime;
			}

			// Bounds of the arc
			bounds.top = h - smallestSize;
			bounds.bottom = h + smallestSize;
			bounds.left = left - smallestSize;
			bounds.right = left + smallestSize;

			// Endpoint of red segment
			float elapsedFraction = elapsed / (float) totalTime;
			float sweepAngle = elapsedFraction * 360;
			arcPaint.setColor(redColor);
			canvas.drawArc(bounds, 270, sweepAngle, false, arcPaint);

			// Reset the paint to the white outline style
			arcPaint.setStrokeWidth(strokeWidth);
			arcPaint.setColor(whiteColor);

			// The marker needs a set markerTime, a positive radius and a non-zero total.
			if (markerTime != -1 && smallestSize > 0 && totalTime != 0) {
				arcPaint.setStrokeWidth(markerSize);
				// Wraps with modulo, so a markerTime past the total lands in the next lap: 75000
				// of 60000 gives 0.25, a 90-degree offset.
				float markerElapsed = (markerTime % totalTime) / (float) totalTime;
				float markerAngle = markerElapsed * 360;

				// angle of an arc about 2dp long
				float rads = (float) (360.0 / (Math.PI * smallestSize));
				float angle = rads * density;
				canvas.drawArc(bounds, 270 + markerAngle, angle, false,
						arcPaint);
			}
		}

		// Requests the next frame on every draw while running, which drives the animation.
		if (running) {
			invalidate();
		}
	}

	/**
	 * Sets the background before starting the timer.
	 */
	public void startWithBackground(int drawableID) {
		setBackgroundResource(drawableID);
		start();
	}

	public void stopWithBackground(int drawableID) {
		setBackgroundResource(drawableID);
		stop();
	}
}

/*
 * An image view that is always square, with its side taken from the measured width.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MatchImageView extends ImageView {

	public MatchImageView(Context context) {
		super(context);
	}

	public MatchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a default of 0, getDefaultSize returns the spec size, or 0 when the spec is
		// UNSPECIFIED. Example: a width of EXACTLY 300 and a height of AT_MOST 1000 end up as 300
		// by 300.
		int mWidth = getDefaultSize(0, widthMeasureSpec);
		int mHeight = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// square view sized by the measured width
		mHeight = mWidth;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
		// Both specs are EXACTLY, so the parent measurement keeps the square size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

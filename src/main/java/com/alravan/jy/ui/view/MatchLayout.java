/*
 * A relative layout that measures as a square whose side is the smaller of the offered width and
 * height, then lays out its children inside that square.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MatchLayout extends RelativeLayout {

	public MatchLayout(Context context) {
		super(context);
	}

	public MatchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth = getDefaultSize(0, widthMeasureSpec);
		int mHeight = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// Example: 720 wide and 500 high give 500 by 500; an UNSPECIFIED dimension counts as 0, so
		// the result is 0 by 0.
		mWidth = mWidth > mHeight ? mHeight : mWidth;
		mHeight = mWidth;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
		// Children are measured against the exact square specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

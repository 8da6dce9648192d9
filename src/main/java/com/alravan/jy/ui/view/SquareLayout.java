/*
 * Relative layout forced square: it takes the size its parent allows on each axis, then measures
 * its children with that width as both an exact width and an exact height. Its final measured size
 * is therefore width by width, whatever height spec arrives.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = getDefaultSize(0, widthMeasureSpec);
		int heightSize = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		widthSize = getMeasuredWidth();
		heightSize = getMeasuredHeight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
	}
	
}

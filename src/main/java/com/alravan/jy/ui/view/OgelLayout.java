/*
 * Custom LinearLayout whose measured size, and the size its children are measured against, is
 * fixed to the card item width and height from dimension resources.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alravan.jy.R;

/**
 * 一个自定义的布局,将尺寸固定为卡片项的宽高
 * 
 */
public class OgelLayout extends LinearLayout {
	
	public OgelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OgelLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = (int) getResources().getDimension(R.dimen.ogle_card_item_width);
		int childHeightSpec = (int) getResources().getDimension(R.dimen.ogle_card_item_height);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
		// EXACTLY specs make super.onMeasure set this layout to the card size, replacing the size
		// recorded above.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSpec, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

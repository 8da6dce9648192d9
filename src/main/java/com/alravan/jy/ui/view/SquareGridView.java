package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SquareGridView extends GridView {

	public SquareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareGridView(Context context) {
		super(context);
	}
	
	// measure with an unbounded height so every row is laid out, then keep that height
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)   
	{
	   // Integer.MAX_VALUE>>2 is the largest size a MeasureSpec can carry, because its top two
	   // bits hold the mode.
	   super.onMeasure(widthMeasureSpec,   
	        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,   
	                MeasureSpec.AT_MOST)); 
	   getLayoutParams().height=getMeasuredHeight(); 
	} 
}

/*
 * Flow layout for string tags. setTags sorts the list, makes one styled TextView per string and
 * requests a new layout. onMeasure measures each child unconstrained, wraps the children into rows
 * across the offered width and sizes its height to those rows. onLayout repeats the same wrapping
 * at its real width to place them. The row height comes from the last child measured.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.Styleables;

import java.util.Collections;
import java.util.List;

public class WeiboTagView extends ViewGroup {
	private Context context;
	private int tagTextColor, totalHeight;
	private float tagTextSize, tagSpacing;
	private List<String> tags;
	

	public WeiboTagView(Context context) {
		super(context);
		this.context = context;
	}

	public WeiboTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WeiboTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		// Styleable indexes: 0 is the text size (default 10 px), 1 is the spacing rounded to whole
		// pixels (default 10), and 2 is the text colour (default opaque white).
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.WeiboTag);
		
		this.tagTextSize	= typedArray.getDimension(0, 10 );
		this.tagSpacing		= typedArray.getDimensionPixelSize(1, 10 );
		this.tagTextColor	= typedArray.getColor(2, 0xffffffff);
		
		typedArray.getDimension(3, .0f);
		typedArray.getDimension(4, .0f);
		
		typedArray.recycle();
	}
	
	public final void setTags(List<String> taglist) {
		Log.d("TagView", "addTagList " + tagTextSize);
		
		this.tags = taglist;
		// Sorts in place, so the caller's list is reordered too.
		Collections.sort(tags, new StringLengthComparator(this));
		
		removeAllViews();

		for (String tag : tags) {
			TextView tv = new TextView(this.context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
			tv.setTextColor(tagTextColor);
			tv.setBackgroundResource(R.drawable.item_label_monologue);
			tv.setText(tag);
			addView(tv);
		}

		totalHeight = 0;
		this.requestLayout();
		this.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = 0;
		int height = 0;
		int row = 0;
		int count = getChildCount();
		View tv = null;
		for (int index = 0; index < count; index++) {
			tv = this.getChildAt(index);
			int w = tv.getMeasuredWidth();
			height = tv.getMeasuredHeight();
			width += w + tagSpacing; // 换行频率
			// Row 0 starts one spacing from the top, and each further row adds height plus
			// spacing. With height 40 and spacing 10, row 0 spans 10..50 and row 1 spans 60..100.
			// A child that pushes the running width past the view width starts the next row at x
			// 0.
			int top = (int) (height + tagSpacing + tagSpacing * row + height * row);
			if (width > r - l) {
				width = (int) (w + tagSpacing); // 新行首元素左边舍弃空格
				row++;
				top = (int) (height + tagSpacing + tagSpacing * row + height * row);
			}
			tv.layout((int) (width - w - tagSpacing), top - height,
					(int) (width - tagSpacing), top);
		}
		totalHeight = (int) (height + tagSpacing + tagSpacing * row + height
				* row);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0, row = 0;
		for (int index = 0; index < this.getChildCount(); index++) {
			View child = this.getChildAt(index);
			// A spec of 0 means UNSPECIFIED, so each tag takes its unconstrained size.
			child.measure(0, 0);
		}
		int iWidth = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		View tv = null;
		for (int index = 0; index < count; index++) {
			tv = this.getChildAt(index);
			int w = tv.getMeasuredWidth();
			height = tv.getMeasuredHeight();
			width += w + tagSpacing; // 换行频率
			int top = (int) (height + tagSpacing + tagSpacing * row + height * row);
			if (width > iWidth) {
				width = (int) (w + tagSpacing); // 新行首元素左边舍弃空格
				row++;
				top = (int) (height + tagSpacing + tagSpacing * row + height
						* row);
			}
			tv.layout((int) (width - w - tagSpacing), top - height,
					(int) (width - tagSpacing), top);
		}

		totalHeight = (int) (height + tagSpacing + tagSpacing * row + height
				* row);

		// With no tags the height is one spacing, and only a zero total falls back to a large
		// AT_MOST bound.
		super.onMeasure(
				widthMeasureSpec,
				totalHeight > 0 ? MeasureSpec.makeMeasureSpec(totalHeight,
						MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

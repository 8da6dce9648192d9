/*
 * Flow layout for ZanTag counts, using the same styleable indexes as WeiboTagView: 0 text size, 1
 * spacing, 2 colour. setTags sorts the tags by their natural order and adds a TextView per tag
 * whose type has a display string, labelled as that string with the count in parentheses, e.g.
 * name(3). onMeasure measures the children unconstrained and wraps them into rows to get its
 * height. onLayout repeats the wrapping at its real width to place them.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravan.jy.R;
import com.alravan.jy.Styleables;
import com.alravan.jy.json.ZanTag;

import java.util.Collections;
import java.util.List;

public class ZanTagView extends ViewGroup {
	private List<ZanTag> tags;
	private Context context;
	private float tagTextSize;
	private int tagTextColor;
	private float tagSpacing;

	private int totalHeight;

	public ZanTagView(Context context) {
		super(context);
		this.context = context;
	}

	public ZanTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ZanTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Styleables.WeiboTag);
		this.tagTextSize = typedArray.getDimension(
				0, 10);

		this.tagSpacing = typedArray.getDimensionPixelSize(
				1, 10);

		this.tagTextColor = typedArray.getColor(
				2, 0xffffffff);

		typedArray.getDimension(3, .0f);
		typedArray.getDimension(4, .0f);

		typedArray.recycle();
	}

	public final void setTags(List<ZanTag> taglist) {
		this.tags = taglist;
		// Sorts the caller's list in place using ZanTag's own ordering.
		Collections.sort(this.tags);

		removeAllViews();

		for (ZanTag tag : tags) {
			TextView tv = new TextView(this.context);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
			tv.setTextColor(tagTextColor);
			tv.setBackgroundResource(R.drawable.item_label_monologue);
			// Tags whose typeid has no display string get no view, so there can be fewer children
			// than tags.
			String zanTagString = ZanTag.getZanTagString(tag.typeid);
			if (zanTagString != null) {
				tv.setText(zanTagString  + "(" + tag.count + ")");
				addView(tv);
			}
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
		for (int index = 0, count = getChildCount(); index < count; index++) {
			View tv = this.getChildAt(index);

			int w = tv.getMeasuredWidth();
			height = tv.getMeasuredHeight();
			width += w + this.tagSpacing; // 换行频率
			// The running width counts one trailing spacing per child. For example, width 200,
			// spacing 10 and tags 120 and 90 wide: the total goes to 130, then 230 > 200, so the
			// second tag wraps to row 1 at x 0..90, top 60..100 if both are 40 tall.
			int top = (int) (this.tagSpacing + height + this.tagSpacing * row + height
					* row);
			if (width > r - l) {
				width = (int) (w + this.tagSpacing); // 新行首元素左边舍弃空格
				row++;
				top = (int) (this.tagSpacing + height + this.tagSpacing * row + height
						* row);
			}
			tv.layout((int) (width - w - this.tagSpacing), top - height,
					(int) (width - this.tagSpacing), top);
		}

		totalHeight = (int) (this.tagSpacing + height + this.tagSpacing * row + height
				* row);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int index = 0; index < this.getChildCount(); index++) {
			View child = this.getChildAt(index);
			child.measure(0, 0);
		}

		int width = 0, height = 0, row = 0;

		int iWidth = MeasureSpec.getSize(widthMeasureSpec);

		for (int index = 0, count = getChildCount(); index < count; index++) {
			View tv = this.getChildAt(index);

			int w = tv.getMeasuredWidth();
			height = tv.getMeasuredHeight();
			width += w + this.tagSpacing; // 换行频率
			int top = (int) (this.tagSpacing + height + this.tagSpacing * row + height
					* row);
			if (width > iWidth) {
				width = (int) (w + this.tagSpacing); // 新行首元素左边舍弃空格
				row++;
				top = (int) (this.tagSpacing + height + this.tagSpacing * row + height
						* row);
			}
			tv.layout((int) (width - w - this.tagSpacing), top - height,
					(int) (width - this.tagSpacing), top);
		}

		totalHeight = (int) (this.tagSpacing + height + this.tagSpacing * row + height
				* row);

		// totalHeight is at least one spacing even with no children; only when it is 0 does the
		// height become a large AT_MOST bound instead of an exact one.
		super.onMeasure(
				widthMeasureSpec,
				totalHeight > 0 ? MeasureSpec.makeMeasureSpec(totalHeight,
						MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

	}
}

/*
 * Vertical ScrollView that stops intercepting a gesture once its total horizontal movement exceeds
 * its vertical movement, so horizontally scrolling children receive the events.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义的滚动View... 重写了onInterceptTouchEvent(), 横向滑动时不拦截触摸事件
 * 
 */
public class PagerScrollView extends ScrollView {
	
	/** 用于判断是否是横向滚动 */
	private float lastX, lastY;
	private float totalDy;
	private float totalDx;
	
	public PagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 累计横向与纵向的移动距离, 横向大于纵向时不拦截事件。
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Totals restart on each touch down, so every gesture is judged only by its own
			// movement.
			totalDx = totalDy = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			totalDx += Math.abs(x - lastX);
			totalDy += Math.abs(y - lastY);
			lastX = x;
			lastY = y;
			// For example, moves of (5,2) and then (4,3) give totals of 9 and 5, so interception
			// is declined; vertical-dominant gestures go to ScrollView's own logic.
			if (totalDx > totalDy) {//横向滑动,不拦截
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
}

/*
 * Stops the pager's parent from stealing touch gestures when the page is touched.
 */
package com.alravan.jy.ui.view;

import android.view.MotionEvent;
import android.view.View;

final class PageTouchListener implements View.OnTouchListener{	
	private MyselfPage page;
	
	PageTouchListener(MyselfPage page){
		this.page = page;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {				
		// The parent will not intercept this gesture. Returning false lets the touch continue to
		// the view itself.
		page.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		return false;
	}		
}

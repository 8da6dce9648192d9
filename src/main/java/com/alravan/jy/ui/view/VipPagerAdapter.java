/*
 * Serves a fixed array of views as ViewPager pages, using each view itself as the page key.
 */
package com.alravan.jy.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

final class VipPagerAdapter extends PagerAdapter{
	private View[] views;
	
	private VipPagerAdapter(MyselfPage page, View[] views) {		
		this.views = views;
	}
	
	VipPagerAdapter(MyselfPage page, View[] views, byte ignored) {
		this(page, views);
	}
	
	@Override
	public int getCount() {				
		// The page count is the array length and never changes.
		return views.length;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){					
		// Adds the view at child index 0 and returns it as its own key, which isViewFromObject
		// compares by identity.
		container.addView(views[position], 0);		
		return views[position];
	}
	
	// removes the page at the given position
	@Override
	public void a(View container, int position){		
		((ViewPager)container).removeView(views[position]);	
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {			
		return view == object;
	}
	
	
}

/*
 * Pager adapter for the help screen that shows one full-size ImageView per entry of the activity's
 * page-image resource array. Each page uses the activity as its click listener, and the page view
 * itself is the key that the pager tracks.
 */
package com.alravan.jy.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class HelpPagerAdapter extends PagerAdapter {
	private HelpActivity activity;
	
	public HelpPagerAdapter(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.pageImages.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged instead of keeping cached views.
		return POSITION_NONE;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int pageCount = activity.pageImages.length;
		ImageView imageView = new ImageView(activity.getApplicationContext());
		imageView.setOnClickListener(activity);
		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(params);

		// With an empty array no image or tag is set. Otherwise the tag carries the page's
		// resource id.
		if (pageCount != 0) {
			int currentPage = activity.pageImages[position];
			imageView.setTag(Integer.valueOf(currentPage));
			imageView.setImageResource(currentPage);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

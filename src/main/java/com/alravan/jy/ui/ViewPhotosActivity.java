/*
 * Pages through the photo URLs from the "photo_urls" extra in a ViewPager with a circle indicator,
 * starting at "photo_index". A PhotoPagerAdapter built on this activity backs the pager. With no
 * photos the activity finishes.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.alravan.jy.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * 浏览照片
 * 
 * 
 */
public class ViewPhotosActivity extends BaseActivity {

	private ViewPager pager;

	private PhotoPagerAdapter pagerAdapter;

	/**
	 * Replaced in onCreate by the intent's list, which may be null; the empty initial list lasts
	 * only until then.
	 */
	ArrayList<String> photoUrls = new ArrayList<String>();

	ArrayList<String> thumbUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_photos);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.title_activity_view_photos);

		// Defaults to 0, opening on the first photo; the index is not checked against the list
		// size here.
		int index = getIntent().getIntExtra("photo_index", 0);
		photoUrls = (ArrayList<String>) getIntent().getSerializableExtra(
				"photo_urls");

		// A null or empty list finishes the activity before any view lookup.
		if (photoUrls == null || photoUrls.size() == 0) {
			finish();
		} else {
			thumbUrls = (ArrayList<String>) getIntent().getSerializableExtra(
					"t_photo_urls");
			pager = (ViewPager) findViewById(R.id.pager);
			pagerAdapter = new PhotoPagerAdapter(this);
			pager.setAdapter(pagerAdapter);

			CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.titles);
			// The pager's current item is set before the indicator is attached, and both get the
			// same index.
			pager.setCurrentItem(index);
			indicator.setViewPager(pager, index);
		}
	}

}

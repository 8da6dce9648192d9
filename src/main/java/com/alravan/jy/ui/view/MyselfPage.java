/*
 * Hosts three profile pages in a ViewPager and keeps them in step with a RadioGroup: checking a
 * button moves the pager, and selecting a page checks its button. onFinishInflate inflates the
 * pages and installs the adapter and touch listener. It then registers this view as navigator for
 * all three pages and as page listener for the first one. Size-change and class-pick callbacks
 * from the pages are handled here.
 */
package com.alravan.jy.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.alravan.jy.R;
import com.alravan.jy.ui.fragment.ClassPickListener;
import com.alravan.jy.ui.fragment.SizeChangeListener;

import java.io.Serializable;

public class MyselfPage extends LinearLayout implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, SizeChangeListener, ClassPickListener {

	private MySelfPageItem1 item1;
	private MySelfPageItem2 item2;
	private MySelfPageItem3 item3;

	ViewPager viewPager;
	private RadioGroup radioGroup;

	public MyselfPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Any size change, whatever its dimensions, calls updateStatus(true, 0) on the second page.
	 */
	@Override
	public final void onSizeChanged(int w, int h) {
		item2.updateStatus(true , 0);
	}

	@Override
	public final void onClassPicked(Class<?> cls) {
		Intent intent = new Intent(getContext(), cls);
		intent.putExtra("extar_data_user", (Serializable) null);
		intent.putExtra("edit_type", 2);
		intent.putExtra("user_self", (Serializable) null);
		((Activity) getContext()).startActivity(intent);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids map to pages 0, 1 and 2 with smooth scrolling. Any other id is ignored.
		switch (checkedId) {
		case R.id.verify_page_v1:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.verify_page_v2:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.verify_page_v3:
			viewPager.setCurrentItem(2, true);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		radioGroup = (RadioGroup) findViewById(R.id.verify_page_radio);
		viewPager = (ViewPager) findViewById(R.id.verify_view_page);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Pages are inflated without a parent and handed to the adapter in order, so positions 0
		// to 2 line up with radio ids v1 to v3.
		item1 = (MySelfPageItem1) inflater.inflate(R.layout.activity_myself_page_one, null);
		item2 = (MySelfPageItem2) inflater.inflate(R.layout.activity_myself_page_two, null);
		item3 = (MySelfPageItem3) inflater.inflate(R.layout.activity_myself_page_three, null);

		VipPagerAdapter adapter = new VipPagerAdapter(this, new View[] {
				item1, item2, item3 });

		viewPager.setAdapter(adapter);
		viewPager.setOnTouchListener(new PageTouchListener(this));

		item1.setNavigator(this);
		item2.setNavigator(this);
		item3.setNavigator(this);
		item1.setPageListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors the selected page onto the radio group. A position outside 0 to 2 passes id 0 to
		// check.
		RadioGroup group = this.radioGroup;
		int checkedId;
		switch (position) {
		case 0:
			checkedId = R.id.verify_page_v1;
			break;
		case 1:
			checkedId = R.id.verify_page_v2;
			break;
		case 2:
			checkedId = R.id.verify_page_v3;
			break;

		default:
			checkedId = 0;
			break;
		}
		group.check(checkedId);
	}

}

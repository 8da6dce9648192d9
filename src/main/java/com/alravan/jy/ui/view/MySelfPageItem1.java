/*
 * Profile panel with a mark button, four picture tiles and a two-entry info list. Child views are
 * bound and listeners attached in onFinishInflate. Clicks become navigation requests through the
 * ClassPickListener or, for the mark button, a local state change that is reported to the
 * SizeChangeListener and stored. Both listeners are optional and are set from outside after
 * inflation.
 */
package com.alravan.jy.ui.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.V1Activity;
import com.alravan.jy.ui.fragment.ClassPickListener;
import com.alravan.jy.ui.fragment.SizeChangeListener;
import com.alravan.util.ImageLoaderManager;

public class MySelfPageItem1 extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button markButton;

	private VipInfoAdapter adapter;
	private ClassPickListener navigator;
	private ListView infoList;
	private View verifiedView;
	private View picView1;
	private View picView2;
	private View picView3;
	private View extraPicView;
	private SizeChangeListener pageListener;
	
	public enum MarkStatus {
		DISABLE, ENABLE, MARK;
	}

	public MySelfPageItem1(Context context, AttributeSet attrs) {
		super(context, attrs);
		ImageLoaderManager.getInstance().getImageLoader();
	}

	public final void setPageListener(SizeChangeListener listener) {
		this.pageListener = listener;
	}

	public final void setNavigator(ClassPickListener navigator) {
		this.navigator = navigator;
	}

	@Override
	public void onClick(View v) {
		
		// Any of the four picture tiles opens V1Activity through the navigator; without a
		// navigator the click does nothing.
		if (v == picView1 || v == picView2 || v == picView3 || v == extraPicView) {
			if (navigator != null) {
				navigator.onClassPicked(V1Activity.class);
			}
		}
		
		if (v == markButton) {
			// Marking swaps the button for the verified view, notifies pageListener, updates
			// SelfProfileManager and stores mark=true in the verify_mark preferences with mode 0
			// (private); commit() writes synchronously on the UI thread.
			markButton.setVisibility(View.GONE);
			verifiedView.setVisibility(View.VISIBLE);
			if (pageListener != null) {
				pageListener.onSizeChanged(2, 1);
			}
			SelfProfileManager.getInstance().setVerifyStatus(1, 2);
			App.getInstance().getSharedPreferences("verify_mark", 0).edit().putBoolean("mark", true).commit();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		markButton = (Button) findViewById(R.id.v1_page_1_mark1_btn);
		picView1 = findViewById(R.id.v1_page_pic_1);
		picView2 = findViewById(R.id.v1_page_pic_2);
		picView3 = findViewById(R.id.v1_page_pic_3);
		
		picView1.findViewById(R.id.v1_page_1_item_pic);
		picView2.findViewById(R.id.v1_page_1_item_pic);
		picView3.findViewById(R.id.v1_page_1_item_pic);
		
		picView1.findViewById(R.id.v1_page_1_item_pic_display);
		picView2.findViewById(R.id.v1_page_1_item_pic_display);
		picView3.findViewById(R.id.v1_page_1_item_pic_display);
		
		extraPicView = findViewById(R.id.v1_page_pic_4);
		infoList = (ListView) findViewById(R.id.v1_page_1_added_info_list);
		verifiedView = findViewById(R.id.v1_page_1_verify_done);
		String mark1 = getContext().getString(R.string.v1_page_1_mark1);
		// The mark text is a string resource parsed as HTML, so any markup in it is rendered.
		markButton.setText(Html.fromHtml(mark1));
		markButton.setOnClickListener(this);
		picView1.setOnClickListener(this);
		picView2.setOnClickListener(this);
		picView3.setOnClickListener(this);
		extraPicView.setOnClickListener(this);
		infoList.setOnItemClickListener(this);
		// The list entries are built in this order, added info then claim info, and onItemClick
		// maps positions 0 and 1 to activities.
		InfoItem addInfo = new InfoItem(this, R.string.v1_page_1_added_info, 0,
				5);
		InfoItem claimInfo = new InfoItem(this,
				R.string.v1_page_1_claim_info,
				R.string.v1_page_1_claim_info_sub, 8);

		adapter = new VipInfoAdapter(
				this,
				getContext(),
				new InfoItem[] {
						addInfo,
						claimInfo });
		infoList.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Class opened = null;
		// Position 0 opens V1Activity and position 1 opens FilterActivity; for any other position
		// opened stays null, and that null is passed to the navigator.
		if (position == 0) {
			opened = V1Activity.class;
		}
		
		if (position == 1) {
			opened = FilterActivity.class;
		}
		
		if (navigator != null) {
			navigator.onClassPicked(opened);
		}
	}
}

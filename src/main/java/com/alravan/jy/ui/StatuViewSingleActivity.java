/*
 * Shows one status item passed in the intent as "statuSingle". On the first resume it builds a
 * StatuFragment in modeSecond, installs a custom action-bar title view whose controls the fragment
 * binds, and adds the fragment to the statu_view container set up in onCreate.
 */
package com.alravan.jy.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alravan.jy.R;
import com.alravan.jy.json.statu.StatuSingle;
import com.alravan.jy.ui.fragment.StatuFragment;

public class StatuViewSingleActivity extends SherlockFragmentActivity {
	/**
	 * Holds the fragment added last, so the next add can hide it first; it is assigned only in
	 * onResume.
	 */
	private Fragment lastFragment;
	private StatuFragment statuFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statu_view_single);
		findViewById(R.id.statu_view);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment reference; onResume treats null as meaning the fragment has not been
		// built yet.
		statuFragment = null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		final int STATU_VIEW_ID = R.id.statu_view;
		// The null check runs the setup once per fragment, so later resumes of the same instance
		// do not add a second fragment.
		if(statuFragment == null){
			statuFragment = new StatuFragment(getApplicationContext(), null, StatuFragment.modeSecond);
			
			// The extra is cast to StatuSingle and handed to the fragment as is; a missing extra
			// gives null.
			StatuSingle statuSingle = (StatuSingle) getIntent().getSerializableExtra("statuSingle");
			statuFragment.setSingleStatu(statuSingle);
			
			/**custom title view*/
			View customTitleView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.statu_view_head, null);
			ActionBar actionBar = this.getSupportActionBar();
			// Without an action bar, the title view is still inflated and bound but never shown.
			if(actionBar != null){
				actionBar.setDisplayHomeAsUpEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setDisplayUseLogoEnabled(false);
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowTitleEnabled(false);
				// Home, logo and title display are turned off, so only the custom view, stretched
				// to MATCH_PARENT both ways, fills the bar.
				actionBar.setCustomView(customTitleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			}
			// The fragment receives the inflated title view so it can attach its click listeners
			// to the bar's controls.
			statuFragment.bindClickListeners(customTitleView);
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();

			if (lastFragment != null) {
				transaction.hide(lastFragment);
			}
			// The fragment is added under the tag "viewstatu" into the statu_view container.
			transaction.add(STATU_VIEW_ID, statuFragment, "viewstatu");
			transaction.commit();

			/** save the statu fragment */
			lastFragment = statuFragment;
			
		}
		
	}
}

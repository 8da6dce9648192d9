/*
 * On click, loads the own profile through SelfProfileManager.loadMyProfile(0) and opens the filter
 * activity from the given StatuFragment with request code 4 and the final flag true.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;

import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.User;
import com.alravan.util.AppUtils;

/** 用户信息点击 */
final class UserClickListener implements View.OnClickListener {

	private StatuFragment fragment;

	UserClickListener(StatuFragment statuFragment) {
		this.fragment = statuFragment;
	}

	@Override
	public final void onClick(View v) {
		final User user = SelfProfileManager.getInstance().loadMyProfile(0);
		AppUtils.startFilterActivity(fragment, 4, user, true);
	}
}

/*
 * Click handler that finishes the activity hosting the given StatuFragment.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;

/**
 * 结束
 */
final class FinishClickListener implements View.OnClickListener {

	private StatuFragment fragment;

	FinishClickListener(StatuFragment statuFragment) {
		fragment = statuFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getSherlockActivity().finish();
	}
}

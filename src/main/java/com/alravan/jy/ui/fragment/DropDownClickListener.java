/*
 * Opens the suggestion list of a clicked AutoCompleteTextView, even before anything is typed;
 * clicks on other views do nothing.
 */
package com.alravan.jy.ui.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * 显示可选的条件
 */
final class DropDownClickListener implements View.OnClickListener {

	DropDownClickListener(SlidingMenu2Fragment fragment) {

	}

	@Override
	public final void onClick(View v) {
		if (v instanceof AutoCompleteTextView) {
			((AutoCompleteTextView) v).showDropDown();
		}
	}
}

/*
 * ArrayAdapter for spinners that can carry a trailing hint item. addWithHint appends the hint and
 * marks the adapter, getCount then hides that last entry from the list, and getView renders the
 * hidden position as an empty TextView showing the hint.
 */
package com.alravan.jy.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 带Hint信息的ArrayAdpter
 */
public final class HintArrayAdapter<T> extends ArrayAdapter<T> {

	private boolean hasHint;

	public HintArrayAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
	}

	/**
	 * 
	 * @param item
	 *            Hint Item Text
	 * @param b
	 *            true
	 */
	public final void addWithHint(T item, boolean b) {
		// The hint must be added last, because getCount hides whichever item ends up at the end of
		// the list.
		super.add(item);
		hasHint = true;
	}

	@Override
	public final int getCount() {
		// Example: items A and B plus hint C give a count of 2, so C never appears as a row.
		return hasHint ? super.getCount() - 1 : super.getCount();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This branch runs only when the hidden index is requested, such as a spinner selection
		// set to getCount(). The text is cleared so the hint shows.
		if (position == getCount() && hasHint) {
			((TextView) view.findViewById(android.R.id.text1)).setText("");
			((TextView) view.findViewById(android.R.id.text1)).setHint(getItem(getCount()).toString());
		}
		return view;
	}

	@Override
	public final void insert(T object, int index) {
		super.insert(object, index);
	}
}

/*
 * Builds a filter screen whose age and height fields are AutoCompleteTextViews backed by fixed
 * numeric option lists. onCreateView inflates the layout and passes each of the four fields to
 * setupDropDown. setupDropDown attaches a simple one-line ArrayAdapter and the shared
 * AutoCompleteClickListener.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.R;

/** 筛选 */
public class Filter14Fragment extends SherlockFragment {

	/**
	 * One listener instance is shared by all four fields and is created with this fragment when
	 * the field is initialised.
	 */
	private View.OnClickListener clickListener = new AutoCompleteClickListener(this);

	private void setupDropDown(AutoCompleteTextView view, String[] options) {
		view.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, options));
		view.setOnClickListener(clickListener);
	}

	/** 身高选项 */
	private static String[] heightOptions() {
		// Holds 96 entries, 130 through 225, since index i holds i + 130.
		String[] options = new String[96];
		for (int i = 0; i < options.length; i++) {
			options[i] = String.valueOf(i + 130);
		}
		return options;
	}

	/** 获取年龄选项 */
	private static String[] ageOptions() {
		// Holds 70 entries, 18 through 87, since index i holds i + 18.
		String[] options = new String[70];
		for (int i = 0; i < options.length; i++) {
			options[i] = String.valueOf(i + 18);
		}
		return options;
	}

	@Override
	public View onCreateView(LayoutInflater inflter, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so layout parameters on its root element are
		// not resolved against the container.
		View view = inflter.inflate(R.layout.fragment_filter, null);
		// Each field gets its own freshly built options array, so the min and max fields never
		// share one.
		setupDropDown((AutoCompleteTextView) view.findViewById(R.id.smallAge), ageOptions());
		setupDropDown((AutoCompleteTextView) view.findViewById(R.id.bigAge), ageOptions());
		setupDropDown((AutoCompleteTextView) view.findViewById(R.id.bigHeight), heightOptions());
		setupDropDown((AutoCompleteTextView) view.findViewById(R.id.smallHeight), heightOptions());
		view.findViewById(R.id.submenuCareer);
		view.findViewById(R.id.submenuIncomeSmall);
		view.findViewById(R.id.submenuIncomeBig);
		view.findViewById(R.id.submenuEducation);
		view.findViewById(R.id.submenuSex);
		view.findViewById(R.id.submenuMarriage);
		view.findViewById(R.id.submenuHouse);
		view.findViewById(R.id.submenuCar);
		return view;
	}
}

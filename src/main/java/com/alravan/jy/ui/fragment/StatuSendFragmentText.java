/*
 * Inflates a fixed layout as the view for composing a text status. onCreate sets the host window
 * to resize for the soft keyboard before calling super. Each time the fragment resumes,
 * StatuSendView.reset runs before super.onResume.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.R;
import com.alravan.jy.ui.StatuSendView;

@SuppressLint("ValidFragment")
public class StatuSendFragmentText extends SherlockFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.testtesttest, null);
		return v;
	}
	
	@Override
	public void onResume() {
		StatuSendView.reset();
		super.onResume();
	}

}

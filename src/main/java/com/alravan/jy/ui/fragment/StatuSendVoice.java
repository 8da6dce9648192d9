/*
 * Inflates the voice-recording layout as the fragment's view and keeps its root in rootView. The
 * lookups of the record, status, time and error views keep none of the results, so no behaviour is
 * wired to them here.
 */
package com.alravan.jy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.R;

public class StatuSendVoice extends SherlockFragment {
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.statu_send_record_voice, null);
		rootView.findViewById(R.id.statu_send_voice_touch2record);
		rootView.findViewById(R.id.statu_send_record_voice_hasrecord);
		rootView.findViewById(R.id.statu_send_record_voice_hasnotrecord);
		rootView.findViewById(R.id.statu_send_record_voice_time);
		rootView.findViewById(R.id.send_voice_error);
		return rootView;
	}
}

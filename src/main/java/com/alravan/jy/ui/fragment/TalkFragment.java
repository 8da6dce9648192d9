/*
 * Shows a ComFriendMsgList of messages, giving it the MainUiActivity from the constructor and, if
 * the host implements DataChangeListener, the host as its listener. onAttach runs before
 * onCreateView, so host is set before setListener; a host that does not implement it leaves the
 * listener null. onResume reloads the list and notifies its adapter, and onDestroy clears the
 * listener.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alravan.jy.R;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.view.ComFriendMsgList;
import com.alravan.jy.ui.view.DataChangeListener;

@SuppressLint("ValidFragment")
public class TalkFragment extends SherlockFragment implements View.OnClickListener {
	private ComFriendMsgList msgList;
	private MainUiActivity mainActivity;
	private DataChangeListener host;

	public TalkFragment(MainUiActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any other host leaves this field null.
		if (activity instanceof DataChangeListener) {
			host = (DataChangeListener) activity;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu without calling super, so this fragment shows no action bar items.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_talk, null);
		msgList = (ComFriendMsgList) contentView.findViewById(R.id.main_centent);
		msgList.setActivity(mainActivity);
		msgList.setListener(host);
		return contentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (msgList != null) {
			msgList.clearListener();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		refreshMessages();
	}

	/**
	 * Does nothing before onCreateView has set msgList. Otherwise it reloads the messages, then
	 * notifies the adapter.
	 */
	public final void refreshMessages() {
		if (this.msgList != null) {
			msgList.reload();
			msgList.notifyAdapter();
		}
	}

}

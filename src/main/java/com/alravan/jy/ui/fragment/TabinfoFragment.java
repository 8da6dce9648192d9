/*
 * Shows a pull-to-refresh list whose adapter and loading both come from a TabinfoController.
 * onCreate builds the controller from the host activity and takes its adapter. onCreateView wires
 * refresh, scroll and item-click listeners to the list and sets that adapter. onActivityCreated
 * then triggers the first refreshData, which needs refreshList from onCreateView.
 */
package com.alravan.jy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.alravan.jy.R;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.adapter.TabinfoAdapter;
import com.alravan.jy.ui.adapter.TabinfoController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TabinfoFragment extends SherlockFragment {
	TabinfoController controller;
	TabinfoAdapter adapter;
	Context context;
	private ListView listView;
	private PullToRefreshListView refreshList;

	/**
	 * Clears the empty view and shows the spinner before the controller refreshes, passing the
	 * list so the controller can act on it.
	 */
	final void refreshData() {
		refreshList.setEmptyView(null);
		refreshList.setRefreshing();
		controller.refresh(refreshList);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		controller = new TabinfoController(context);
		adapter = controller.getAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_tabinfo_view, null);
		refreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		refreshList.setOnRefreshListener(new TabinfoRefreshListener(this));
		listView.setOnScrollListener(new TabinfoScrollListener(this));
		listView.setOnItemClickListener(new TabinfoItemClickListener(this));
		listView.setAdapter(adapter);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		final ActionBar actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The host must be a MainUiActivity or the cast throws; the null check only covers a
		// detached fragment.
		MainUiActivity parent = (MainUiActivity) (getActivity());
		if (parent != null) {
			parent.hideTab5Decorate();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}

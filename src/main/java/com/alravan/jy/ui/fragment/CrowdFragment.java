/*
 * Lists user search results in a pull-to-refresh grid whose sort order is chosen from the action
 * bar list navigation. Searches run through CrowdSearchTask, built from a saved query, a query
 * returned by the filter activity, or a default built from the user's profile and last location.
 * The adapter pages results through fetchPage, which appends each page to searchResults so a
 * recreated view can rebind them. sortMode drives the labels, the network check and the paging
 * call, and isSearching lets only one user-started search run until setRefreshing or a failed
 * network check clears it.
 */
package com.alravan.jy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.api.OgleApi;
import com.alravan.jy.api.SearchQuery;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.data.LabelItem;
import com.alravan.jy.data.NamedValue;
import com.alravan.jy.json.SearchInfo;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.adapter.CrowdListAdapter;
import com.alravan.jy.ui.adapter.LoadCallback;
import com.alravan.jy.ui.adapter.PageLoader;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.GeoDBManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrowdFragment extends SherlockFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ActionBar.OnNavigationListener, PageLoader, LoadCallback {

	final static String TAG = CrowdFragment.class.getSimpleName();

	PullToRefreshGridView refreshView;

	GridView gridView;

	View bottomView;

	List<SearchInfo> searchResults;

	private View loadingView;

	private View gotoView;
	private View emptyView;

	private ActionBar actionBar;

	private SearchQuery currentQuery;

	/**
	 * Registered as the adapter's LoadCallback: a refresh shows the bottom loading view and a
	 * load-more hides it.
	 */
	@Override
	public final void onRefresh() {
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadMore() {
		loadingView.setVisibility(View.GONE);
	}

	/** 排序模式 0 按登录时间 1 按加入时间 2 按排行榜 3 按距离 */
	int sortMode = 1;

	/**
	 * Maps a query's order string to a sortMode index, which is also the action bar list position:
	 * "distance" gives 3, and null or unknown strings give 0.
	 */
	private void applySortOrder(String order) {
		if ("login".equals(order)) {
			sortMode = 0;
		} else if ("time".equals(order)) {
			sortMode = 1;
		} else if ("pop".equals(order)) {
			sortMode = 2;
		} else if ("distance".equals(order)) {
			sortMode = 3;
		} else {
			sortMode = 0;
		}
	}

	CrowdListAdapter adapter = new CrowdListAdapter();

	private CrowdRefreshListener refreshListener = new CrowdRefreshListener(
			this);

	/** lock */
	AtomicBoolean isLoading = new AtomicBoolean(false);

	/** 是否正在搜索 */
	volatile boolean isSearching = false;

	/** bottom hint handler */
	private Handler handler = new Handler();

	/** bottom hint hide, runnable */
	private Runnable bottomHintRunnable = new HideProgressRunnable(this);

	/**
	 * Clears isSearching whatever value is passed, so beginSearch and the filter button work
	 * again.
	 */
	static void setRefreshing(CrowdFragment fragment, boolean value) {
		fragment.isSearching = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar = getSherlockActivity().getSupportActionBar();
		// Views are looked up in the activity, so the fragment layout must already be attached,
		// which holds by onActivityCreated.
		refreshView = (PullToRefreshGridView) getActivity().findViewById(
				R.id.pull_refresh_grid);
		bottomView = getActivity().findViewById(R.id.crowd_bottom_view);
		gotoView = getActivity().findViewById(R.id.crowd_goto);
		loadingView = getActivity()
				.findViewById(R.id.layout_bottom_loading);
		emptyView = getLayoutInflater(null).inflate(
				R.layout.crowed_empty_view, null);
		bottomView.setOnClickListener(this);
		gotoView.setOnClickListener(this);
		adapter.setPageLoader(this);
		adapter.setLoadCallback(this);
		gridView = refreshView.getRefreshableView();
		refreshView.setOnRefreshListener(refreshListener);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(adapter);
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
				actionBar.getThemedContext(), R.array.search_orders,
				R.layout.crowd_spinner_item);
		spinnerAdapter
				.setDropDownViewResource(R.layout.crowd_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(spinnerAdapter, this);

		// no search results yet, search now
		if (searchResults.size() == 0) {
			CrowdSearchTask task = new CrowdSearchTask(this);
			SearchQuery currentQuery = AppPrefs.loadSearchQuery();
			// A saved query with cityid 0 is replaced by a default query.
			if (currentQuery == null || currentQuery.cityid == 0) {
				currentQuery = createDefaultQuery();
			}
			this.currentQuery = currentQuery;
			applySortOrder(currentQuery.order);
			actionBar.setSelectedNavigationItem(sortMode);
			// The refreshing label is set before setRefreshing so the header shows the text for
			// the current sortMode.
			updateRefreshingLabel();
			refreshView.setRefreshing();
			updateHeaderLabels();
			isLoading.set(true);
			if (checkNetworkReady()) {
				task.execute(currentQuery);
			}
		} else {
			adapter.setItems(searchResults);
		}
	}

	public final void bindFilterButton(View view) {
		View filter = view.findViewById(R.id.crow_headview_menu_filter);
		filter.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects data to carry a SearchQuery under "user_search"; the activity is started with
		// request code 3 from onClick.
		SearchQuery query = (SearchQuery) data
				.getSerializableExtra("user_search");
		SearchQuery orig = OgleApi.getInstance().getQuery();
		currentQuery = query;
		int cityid = query.cityid;
		// Keeps the previous order when the city is unchanged: old cityid 110000 with "pop" and
		// new cityid 110000 keep "pop" and sortMode 2, while a different city resets to "time" and
		// sortMode 1.
		if (orig != null && cityid == orig.cityid
				&& !TextUtils.isEmpty(orig.order)) {
			query.order = orig.order;
		} else {
			query.order = "time";
		}
		applySortOrder(query.order);
		actionBar.setSelectedNavigationItem(sortMode);
		Log.d(TAG, "onSerach result" + data + "  :  " + query);
		CrowdSearchTask task = new CrowdSearchTask(this);
		updateRefreshingLabel();
		refreshView.setRefreshing();
		updateHeaderLabels();
		if (checkNetworkReady()) {
			task.execute(query);
		}
		// A result code of 0, the value of Activity.RESULT_CANCELED, also switches the main
		// activity to tab index 4.
		if (resultCode == 0) {
			MainUiActivity activity = (MainUiActivity) getActivity();
			if (activity != null) {
				activity.selectTabByIndex(4);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crow_headview_menu_filter:
			// The filter is blocked while a search started by beginSearch is still running.
			if (!isSearching) {
				AppUtils.startFilterActivity(this, 3,
						SelfProfileManager.getInstance().loadMyProfile(0), true);
			}

			break;
		case R.id.crowd_bottom_view:
		case R.id.crowd_goto:
			// Both views open the user's own tab in MainUiActivity.
			MainUiActivity activity = (MainUiActivity) getActivity();
			activity.selectMyselfTab();
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Created here, before onActivityCreated checks its size.
		searchResults = new ArrayList<SearchInfo>();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu so this fragment shows no option items.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_crowd, null);
		return root;
	}

	@Override
	public void onDestroy() {
		// Stops the adapter's loader before the fragment goes away so no page load outlives it.
		adapter.stopLoader();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// App.currentActivity is set before the notice screen opens.
		App.currentActivity = getActivity();
		SearchInfo info = adapter.getItemAt(position);
	    AppUtils.startPublicNotice(getActivity(), info.id, info.getIcon());
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = true;
		// Positions 0 to 3 become sortMode and start a search, which beginSearch skips while
		// another search runs; these return false, any other position returns true.
		switch (itemPosition) {
		case 0:
		case 1:
		case 2:
		case 3:
			sortMode = itemPosition;
			beginSearch();
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
	    Log.d(TAG, "onResume");
		super.onResume();
		// Restores list navigation and the selected sort each time the fragment resumes, then
		// reschedules the bottom hint.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setSelectedNavigationItem(sortMode);
		updateBottomHint();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Ends any running refresh animation and installs the empty view when the fragment stops.
		finishRefresh();
		super.onStop();
	}

	private static SearchQuery createDefaultQuery() {
		SearchQuery query = new SearchQuery();
		User profile = SelfProfileManager.getInstance().loadMyProfile(0);
		// A missing profile is treated as gender 1, so the default then searches gender 2; any
		// gender other than 1 searches gender 1.
		if (profile == null) {
			profile = new User();
			profile.gender = 1;
		}
		if (profile != null && profile.gender == 1) {
			query.gender = 2;
		} else {
			query.gender = 1;
		}
		query.minAge = 18;
		query.maxAge = 70;
		query.minHeight = 120;
		query.maxHeight = 220;
		query.marriage = 1;
		query.lowestEdu = 1;
		// "login" maps to sortMode 0 through applySortOrder.
		query.order = "login";

		com.baidu.location.a location = App.getInstance().getLastLocation();
		// Without a location, or when the city name is not in the geo database, cityid falls back
		// to 110000.
		if (location == null) {
			query.cityid = 110000;
		} else {
			String city = location.a.b;
			Log.d(TAG, "default city " + city);
			LabelItem item = GeoDBManager.getInstance().getCityByName(city);
			if (item == null) {
				Log.d(TAG, "info is null");
				query.cityid = 110000;
			} else {
				Log.d(TAG, "city code is " + item.getPriority());
				// Rounds the looked-up code down to a multiple of 10000, so 123456 becomes 120000.
				query.cityid = item.getPriority() / 10000 * 10000;
			}
		}
		return query;
	}

	/**
	 * Only one search runs at a time. isSearching is cleared through setRefreshing or when
	 * checkNetworkReady fails.
	 */
	final void beginSearch() {
		Log.i(TAG, "beginSearch searching=" + isSearching);
		if (isSearching) {
			return;
		}
		isSearching = true;
		CrowdSearchTask task = new CrowdSearchTask(this);
		OgleApi api = OgleApi.getInstance();
		// Searches with the query held by OgleApi, not the currentQuery field; a default query is
		// used when none exists, or when sorting by distance with cityid 0.
		SearchQuery query = api.getQuery();
		if (query == null) {
			Log.d(TAG, "query null, get default query");
			query = createDefaultQuery();
		} else if (sortMode == 3 && query.cityid == 0) {
			Log.d(TAG,
					"mCurrentMenuId == R.id.menuSortDis && query.cityid == 0, get default query");
			query = createDefaultQuery();
		}
		updateRefreshingLabel();
		refreshView.setRefreshing();
		updateHeaderLabels();
		// When the check fails it has already cleared isSearching; otherwise the flag stays set
		// until setRefreshing clears it.
		if (checkNetworkReady()) {
			task.execute(query);
		}
	}

	final void finishRefresh() {
		// Stops the pull-to-refresh animation and installs the empty view shown when the grid has
		// no items.
		refreshView.onRefreshComplete();
		refreshView.setEmptyView(emptyView);
	}

	/**
	 * Stores the current time as last update time and returns its label
	 */
	static String lastUpdatedText(CrowdFragment fragment) {
		long now = System.currentTimeMillis();
		String time = AppUtils.formatRelativeTime(now);
		String label = App.getInstance().getApplicationContext()
				.getString(R.string.last_update, time);
		// Saves the time so that updateHeaderLabels later shows it through AppPrefs.getUpdateTime.
		AppPrefs.saveUpdateTime(now);
		return label;
	}

	private String lastCityName = "";

	/**
	 * Update header labels
	 */
	private void updateHeaderLabels() {

		String label = null;
		// The city label comes from the city id first, then a province with that id, and finally
		// lastCityName, which each successful lookup updates.
		if (currentQuery == null) {
			label = lastCityName;
		} else {
			int cityid = currentQuery.cityid;
			LabelItem city = GeoDBManager.getInstance().getCityById(cityid);
			if (city != null) {
				label = city.getLabel();
			} else {
				NamedValue province = GeoDBManager.getInstance()
						.getProvinceById(cityid);
				if (province != null) {
					label = province.getName();
				}
			}
			// Labels longer than four characters are cut to their first three.
			if (label != null && label.length() > 4) {
				label = label.substring(0, 3);
			}
			if (label == null) {
				label = lastCityName;
			} else {
				lastCityName = label;
			}
		}
		String header = null;
		if (sortMode == 1) {
			header = getResources().getString(R.string.title_by_time, label);
		} else {
			header = getResources().getString(R.string.title_by_distance, "");
		}

		// Last update time
		String lastUpdatedLabel = "";
		long time = AppPrefs.getUpdateTime();
		Context context = App.getInstance().getApplicationContext();
		// A stored time of 0 or less means no update was recorded, and a fixed placeholder is
		// shown instead of a relative time.
		if (time > 0) {
			String last_update_time = AppUtils.formatRelativeTime(time);
			lastUpdatedLabel = context.getString(R.string.last_update,
					last_update_time);
		} else {
			lastUpdatedLabel = context.getString(R.string.last_update, "从未");
		}
		refreshView.setLastUpdatedLabel(lastUpdatedLabel);
	}

	private void updateRefreshingLabel() {
		String label = null;
		// Each of the four sortMode values has its own label; any other value leaves the previous
		// label in place.
		switch (sortMode) {
		case 0:
			label = "正在按最近登录更新列表";
			break;
		case 1:
			label = "正在按加入时间更新列表";
			break;
		case 2:
			label = "正在按最高人气更新列表";
			break;
		case 3:
			label = "正在按距离更新列表";
			break;
		}
		if (label != null) {
			refreshView.setRefreshingLabel(label);
		}
	}

	/**
	 * Fails when there is no network, or when sorting by distance without a valid last location;
	 * either way it shows an alert, clears isSearching and ends the refresh so the user can try
	 * again.
	 */
	private boolean checkNetworkReady() {
		boolean ready = true;
		if (!AppUtils.isNetworkConnected()) {
			ready = false;
			Crouton.makeText(getActivity(), "哎呀，网络不给力，请重新试试",
					Style.ALERT).show();
			isSearching = false;
			refreshView.onRefreshComplete();
		} else if (sortMode == 3
				&& AppUtils.isLocationValid(App.getInstance()
						.getLastLocation()) == false) {
			ready = false;
			Crouton.makeText(getActivity(), "无法获取你的位置", Style.ALERT).show();
			isSearching = false;
			refreshView.onRefreshComplete();
		}
		return ready;
	}

	@Override
	public final List<SearchInfo> fetchPage(int offset, int pageSize) {
		isLoading.set(true);
		List<SearchInfo> result = OgleApi.getInstance().getSearchResults(
				offset, pageSize, 0, sortMode);
		if (result != null) {
			searchResults.addAll(result);
		}
		isLoading.set(false);
		return result;
	}

	/**
	 * The hint shows when there is no current user, no icon, or a height that is null or at most
	 * 10, so a user with an icon and height 11 gets no hint.
	 */
	public final void updateBottomHint() {
		// Removing any pending runnable first keeps at most one bottomHintRunnable scheduled.
		handler.removeCallbacks(bottomHintRunnable);
		if (bottomView != null) {
			User profile = App.getInstance().getCurrentUser();
			boolean need = (profile == null
					|| TextUtils.isEmpty(profile.icon)
					|| profile.height == null || profile.height.intValue() <= 10);
			if (!need) {
				bottomView.setVisibility(View.GONE);
			} else {
				bottomView.setVisibility(View.VISIBLE);
				// bottomHintRunnable runs 20 000 ms after the hint becomes visible.
				handler.postDelayed(bottomHintRunnable, 20 * 1000);
			}
		}
	}

}

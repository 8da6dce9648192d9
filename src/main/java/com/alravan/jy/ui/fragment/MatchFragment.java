/*
 * Shows recommended users in a ViewPager with a circle indicator, a header nickname and an
 * empty-state area. The users list comes from a RecUserLoader under loader id 0. onActivityCreated
 * starts the loader when nothing was restored. refresh empties the list and forces a reload, or
 * defers it to onResume while detached. onLoadFinished stores the result and notifies
 * MatchPagerAdapter. updateEmptyView chooses among four empty layouts from the loader's loading
 * and failure flags and saved preferences.
 */
package com.alravan.jy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.json.RecUser;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.MatchAlertDialog;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * Also serves as the indicator's page listener and as the click listener for header, empty-state
 * and page views, which carry their RecUser in the view tag.
 */
public class MatchFragment extends SherlockFragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener,
		View.OnClickListener {

	MatchPagerAdapter adapter;
	ViewPager pager;
	CirclePageIndicator indicator;
	/**
	 * This is set only by initHeader, which must run before updateUsername or onPageSelected,
	 * since both write to it.
	 */
	private TextView usernameView;
	/**
	 * The android.R.id.empty container; every empty state clears and refills it.
	 */
	private LinearLayout emptyLayout;
	/**
	 * Current recommendations. A restored or loaded non-empty list replaces it wholesale, and
	 * refresh empties it in place.
	 */
	ArrayList<RecUser> users = new ArrayList<RecUser>();
	/**
	 * Set when refresh is called while detached; onResume replays refresh(true) and clears it.
	 */
	private boolean pendingRefresh;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When a list was restored, no loader is created here. getLoader(0) then stays null, which
		// the helpers below treat as still waiting.
		if (users.size() == 0) {
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		// The tag may be null, for example on the filter button; only the user branches read it.
		RecUser user = (RecUser) v.getTag();
		switch (v.getId()) {
		case R.id.matchSetConditionLayout:
		case R.id.match_head_view_filter:
			openFilter();
			break;
		// refresh empties the list first, so updateEmptyView then picks a layout from the loader's
		// current flags.
		case R.id.matchEmptyLayout:
			refresh(true);
			updateEmptyView();
			break;
		case R.id.matchImageView:
		case R.id.matchClickLayout:
			if (user != null) {
				boolean isProfileFinished = true;
				final User myUser = App.getInstance().getCurrentUser();
				// The profile counts as complete only with a current user, non-empty audio1 and
				// icon, and a height above 10. For example, a height of 10 fails.
				if (myUser == null || (TextUtils.isEmpty(myUser.audio1)) || (TextUtils.isEmpty(myUser.icon))
						|| myUser.height == null || myUser.height <= 10) {
					isProfileFinished = false;
				}
				if (!isProfileFinished) { // 完善资料
					MatchDialogActivityListener dialogActivityListener = new MatchDialogActivityListener(this);
					new MatchAlertDialog(getActivity(), 0, dialogActivityListener).show();
					return;
				}
				boolean isLinkPhotoCountNotEnough = false;
				// Only targets with a link require the viewer to have at least 3 photos; a null
				// photo array counts as too few.
				if (user.link != null) {
					final User myUser2 = App.getInstance().getCurrentUser();
					if (myUser2 == null || myUser2.photos == null || myUser2.photos.length < 3) {
						isLinkPhotoCountNotEnough = true;
					}
				}
				if (isLinkPhotoCountNotEnough) {
					MatchDialogPositiveListener positiveListener = new MatchDialogPositiveListener(this);
					new MatchAlertDialog(getActivity(), 1, positiveListener).show();
					return;
				}
				// With both checks passed, AppUtils.startPublicNotice receives the target's id and
				// icon URL.
				AppUtils.startPublicNotice(getActivity(), user.id, user.getIconUrl());
			}
			break;
		case R.id.matchDelView:
			if (user != null) {
				// The host activity is cast to BaseFragmentActivity here, so it must be one.
				MatchRemoveTask removeTask = new MatchRemoveTask(this, (BaseFragmentActivity) getActivity());
				removeTask.execute(new RecUser[] { user });
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Only a non-empty saved list replaces the field, which matches onSaveInstanceState saving
		// nothing for an empty list.
		if (savedInstanceState != null && savedInstanceState.containsKey("userlist")) {
			ArrayList<RecUser> userList = (ArrayList<RecUser>) savedInstanceState.getSerializable("userlist");
			if (userList != null && userList.size() > 0) {
				users = userList;
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Empties the menu, including any items added before this call.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_match, container, false);
		View matchPagerLayout = root.findViewById(R.id.matchPagerLayout);
		pager = (ViewPager) root.findViewById(R.id.pager);
		adapter = new MatchPagerAdapter(this, inflater);
		pager.setAdapter(adapter);
		indicator = (CirclePageIndicator) root.findViewById(R.id.titles);
		indicator.setViewPager(pager);
		// The listener is set on the indicator rather than the pager, since setViewPager makes the
		// indicator the pager's listener; the indicator forwards page events here.
		indicator.setOnPageChangeListener(this);

		emptyLayout = (LinearLayout) root.findViewById(android.R.id.empty);
		// Preloads the waiting layout into the empty container until updateEmptyView replaces it.
		View empty = inflater.inflate(R.layout.empty_waiting_for_sync, (ViewGroup) root.findViewById(android.R.id.empty), true);
		return root;
	}

	@Override
	public android.support.v4.content.Loader<ArrayList<RecUser>> onCreateLoader(int id, Bundle args) {
		return new RecUserLoader(getActivity());
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		final ArrayList<RecUser> usersData = (ArrayList<RecUser>) data;
		// The tab decoration is hidden unless the loader reports a failed load.
		if (!isSyncFailed()) {
			final MainUiActivity mainUiActivity = ((MainUiActivity) getActivity());
			if (mainUiActivity != null) {
				mainUiActivity.hideTab1Decorate();
			}
		}
		// A null or empty result keeps the current list; after refresh, that list is already
		// empty.
		if (usersData != null && usersData.size() > 0) {
			users = usersData;
		}
		// The saved flag is true whenever a list is on hand, including one kept from an earlier
		// load.
		AppPrefs.saveMatchFlag(users.size() != 0);
		adapter.notifyDataSetChanged();
		indicator.invalidate();
		// The header and empty view update here only when the host reports toWeiboToken; the host
		// must be a MainUiActivity.
		if (((MainUiActivity) getSherlockActivity()).toWeiboToken()) {
			updateUsername();
		}
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
	}

	/** Called by LoadUserTask once the own profile is loaded: reloads the recommendations. */
	public final void onDataChanged() {
		refresh(false);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/** 更新昵称 */
	@Override
	public void onPageSelected(int position) {
		// The position indexes users directly, so the pager's pages must line up with this list.
		RecUser user = users.get(position);
		usernameView.setText(user.nickname);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		final MainUiActivity sherlockActivity = ((MainUiActivity) getSherlockActivity());
		sherlockActivity.getSupportActionBar().setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_STANDARD);
		if (sherlockActivity.toWeiboToken()) {
			updateUsername();
		}
		if (pendingRefresh) {
			refresh(true);
			pendingRefresh = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (users.size() > 0) {
			outState.putSerializable("userlist", users);
		}
	}

	private void openFilter() {
		final User user = App.getInstance().getCurrentUser();
		// Uses request code 2 and falls back to the user saved in preferences when there is no
		// current user.
		AppUtils.startFilterActivity(this, 2, user == null ? AppPrefs.loadUser() : user, false);
	}

	public final void initHeader(View view) {
		usernameView = (TextView) view.findViewById(R.id.match_head_view_username);
		view.findViewById(R.id.match_head_view_filter).setOnClickListener(this);
	}

	/**
	 * Called from refresh before forceLoad; it does nothing when the fragment is detached or no
	 * loader exists.
	 */
	final void refreshUsers() {
		if (isAdded()) {
			RecUserLoader loader = (RecUserLoader) getLoaderManager().getLoader(0);
			if (loader != null) {
				loader.clearState();
			}
		}
	}

	public final void refresh(boolean fromFilterUI) {
		isWaitingForSync();
		// While detached, the request is remembered for onResume instead of touching the loader
		// manager.
		if (!isAdded()) {
			pendingRefresh = true;
		} else {
			refreshUsers();
			// The list is cleared before the reload, so the pager and header show nothing until
			// onLoadFinished fills it again.
			users.clear();
			if (isAdded()) {
				android.support.v4.content.Loader<ArrayList<RecUser>> loader = getLoaderManager().getLoader(0);
				if (loader != null) {
					loader.forceLoad();
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				updateUsername();
			}
		}
	}

	/** 自动加载同步 */
	private boolean isSyncFailed() {
		// Both detached and no-loader count as not failed.
		if (isAdded()) {
			android.support.v4.content.Loader<ArrayList<RecUser>> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				return ((RecUserLoader) loader).isLoadFailed();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/** 自动加载同步 */
	private boolean isWaitingForSync() {
		// Both detached and no-loader count as still waiting, so updateEmptyView shows the waiting
		// layout and schedules MatchReloadRunnable.
		if (isAdded()) {
			android.support.v4.content.Loader<ArrayList<RecUser>> loader = getLoaderManager().getLoader(0);
			if (loader != null) {
				return ((RecUserLoader) loader).isLoading();
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/** 用户名根据用户滑动，动态改变 */
	public final void updateUsername() {
		if (emptyLayout != null) {
			updateEmptyView();
		}
		String username = "";
		if (users.size() > 0) {
			// Uses the nickname on the page the pager currently shows.
			username = users.get(pager.getCurrentItem()).nickname;
		} else {
			// The fixed placeholder name appears only once loading has ended without failure and
			// found nobody; while waiting or after a failure, the header is blank.
			if (!isWaitingForSync() && !isSyncFailed()) {
				username = "即将出现的某某";
			} else {
				username = "";
			}
		}
		usernameView.setText(username);

	}

	/** 错误提示 */
	final void updateEmptyView() {
		// Returns while no activity is attached, since the inflater and resources below need one.
		if (getActivity() == null) {
			return;
		}
		if (users.size() == 0) {
			// waiting for sync first
			if (isWaitingForSync()) {
				// Every branch empties the container first, so the layouts never stack.
				emptyLayout.removeAllViews();
				emptyLayout.setVisibility(View.VISIBLE);
				LayoutInflater inflater = getLayoutInflater(null);
				if (inflater != null) {
					inflater.inflate(R.layout.empty_waiting_for_sync, emptyLayout, true);
				}
				// MatchReloadRunnable runs after 1 second for as long as this waiting branch keeps
				// being reached.
				emptyLayout.postDelayed(new MatchReloadRunnable(this), 1000);
			} else {// no sync or loaded
				// Without a saved filter condition, the user is prompted to set one; a click on
				// that layout opens the filter through onClick.
				if (!AppPrefs.hasCondition()) {
					emptyLayout.removeAllViews();
					emptyLayout.setVisibility(View.VISIBLE);
					LayoutInflater inflater = getLayoutInflater(null);
					inflater.inflate(R.layout.match_empty_no_condition, emptyLayout, true);
					TextView setContionBtnView = (TextView) emptyLayout.findViewById(R.id.matchSetConditionBtn);
					setContionBtnView.setText(Html.fromHtml(getResources().getString(R.string.match_empty_btn_txt)));
					emptyLayout.findViewById(R.id.matchSetConditionLayout).setOnClickListener(this);
				} else {
					// load failed, or no match results
					if (isSyncFailed()) {
						emptyLayout.removeAllViews();
						emptyLayout.setVisibility(View.VISIBLE);
						LayoutInflater inflater = getLayoutInflater(null);
						View mtachEmptyView = inflater.inflate(R.layout.match_empty, emptyLayout, true);
						TextView desView = (TextView) emptyLayout.findViewById(R.id.matchEmptyDesView);
						ImageView matchImageView = (ImageView) emptyLayout.findViewById(R.id.matchEmptyImage);
						matchImageView.setImageResource(R.drawable.pic3_match);
						desView.setText(R.string.match_failed_des_txt);
						desView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						// Tapping the failure view calls refresh(true) and then updateEmptyView
						// through onClick.
						mtachEmptyView.findViewById(R.id.matchEmptyLayout).setOnClickListener(this);
					} else {
						// AppPrefs.isMatchToday selects between two image and text pairs for an
						// empty result.
						boolean showMatchToday = AppPrefs.isMatchToday();
						emptyLayout.removeAllViews();
						emptyLayout.setVisibility(View.VISIBLE);
						LayoutInflater inflater = getLayoutInflater(null);
						inflater.inflate(R.layout.match_empty, emptyLayout, true);

						ImageView matchImageView = (ImageView) emptyLayout.findViewById(R.id.matchEmptyImage);
						TextView desView = (TextView) emptyLayout.findViewById(R.id.matchEmptyDesView);
						int txtId = showMatchToday ? R.string.match_empty_del_des_txt : R.string.match_empty_des_txt;
						matchImageView.setImageResource(showMatchToday ? R.drawable.pic1_match : R.drawable.pic4_match);
						desView.setText(Html.fromHtml(getString(txtId)));
					}
				}
			}
		} else {
			// A non-empty list hides the empty area entirely.
			emptyLayout.setVisibility(View.GONE);
		}
	}
}

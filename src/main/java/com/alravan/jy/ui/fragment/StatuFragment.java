/*
 * Shows a pull-to-refresh list of statuses in one of two modes: a filtered feed, or one user's
 * statuses once setSingleStatu has been given a non-null value. loadStatuses sends request 6 with
 * the filter, or request 7 with the single-user query, through StatuUtils. handleStatuses turns a
 * JSON reply into the static cachedStatuses list and rebinds the adapter. The load mode decides
 * the merge: initial replaces the cache, newer prepends and older appends. Views from onCreateView
 * and the input manager from onCreate must exist before loads, keyboard calls or onPause run.
 * Before chatting, checkChat runs ChatCheckTask, whose result either opens the record popup or
 * messages userCheckHandler.
 */
package com.alravan.jy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.http.StatuUtils;
import com.alravan.jy.json.ChatCheck;
import com.alravan.jy.json.User;
import com.alravan.jy.json.statu.Statu;
import com.alravan.jy.json.statu.StatuFilter;
import com.alravan.jy.json.statu.StatuSingle;
import com.alravan.jy.json.statu.StatuSingleBottom;
import com.alravan.jy.json.statu.StatuSingleTop;
import com.alravan.jy.json.statu.Statuses;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.StatuCommentKeyboard;
import com.alravan.jy.ui.StatuSendActivity;
import com.alravan.jy.ui.adapter.StatuAdapter;
import com.alravan.jy.ui.view.InterceptorFooterDialog;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.ImageLoaderManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.LinkedList;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class StatuFragment extends SherlockFragment implements View.OnClickListener, ActionBar.OnNavigationListener, View.OnTouchListener {
	/**************************************
	 * 列表数据
	 **************************************/
	protected int pageIndex = 0;
	// Shared by every instance because it is static. Newer and older loads read its first and last
	// ids and merge into it, so an initial load must have filled it first.
	public static Statuses cachedStatuses;
	// Set to null in onPause, so the next handled reply builds a new adapter and sets it on the
	// list.
	StatuAdapter adapter;

	Statu currentStatu;
	StatuCommentKeyboard commentKeyboard;
	InputMethodManager inputMethodManager;

	public static int modeFirst = 0;
	public static int modeSecond = 1;

	// Load modes 0, 1 and 2 for loadStatuses and handleStatuses; handleStatuses tests the initial
	// case against the literal 0.
	private static int loadInitial = 0;
	
	static int loadNewer = 1;
	static int loadOlder = 2;

	/***************************************
	 * 个人动态页数据
	 *************************************/
	StatuSingle singleStatu;

	public StatuFragment() {
		ImageLoaderManager.getInstance().getImageLoader();
	}

	// Keeps the context that handleStatuses later hands to StatuAdapter; the no-argument
	// constructor leaves context and callback null.
	public StatuFragment(Context c, StatuPopupCallback callback, int mode) {
		ImageLoaderManager.getInstance().getImageLoader();
		this.context = c;
		if (callback != null) {
			this.callback = callback;
		}
	}

	private View contentView;
	PullToRefreshListView refreshList;
	ListView listView;

	// Replaced by a new StatuHandler on each checkChat call. ChatCheckTask sends it message 1
	// whenever the reply's errno is not 2003.
	Handler userCheckHandler;
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.layout_dynamic_contentview, null);
		contentView.setOnTouchListener(this);

		contentView.findViewById(R.id.showimageparent);
		bottomLoadingLayout = (RelativeLayout) (contentView.findViewById(R.id.statufgm_layout_bottom_loading));

		refreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();

		// Pulling the list, sending from the comment box and scrolling the list are each handed to
		// helper listener classes that hold this fragment.
		refreshList.setOnRefreshListener(new StatuRefreshListener(this));
		commentKeyboard = (StatuCommentKeyboard) contentView.findViewById(R.id.commentKeyboard);
		commentKeyboard.setListener(new StatuCommentListener(this));

		listView.setOnScrollListener(new StatuBottomScrollListener(this));

		listView.setOnTouchListener(this);
		return contentView;
	}

	RelativeLayout bottomLoadingLayout;

	boolean firstLoad = true;

	boolean loading = false;
	StatuUtils statuUtils = StatuUtils.getInstance();

	// Receives the delayed messages posted here: 1000 from postDelayedLoad, ShowSoftKeyboard
	// (2000) from hideKeyboard and 3000 from showCommentKeyboard.
	Handler handler = new CommentHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		// A comment box left open when the fragment was paused is closed on return.
		if (commentKeyboard.getVisibility() == View.VISIBLE) {
			commentKeyboard.setVisibility(View.GONE);
		}
	}

	private StatuFilter filter = null;

	// Returns the saved filter unchanged when its minAge is nonzero. Otherwise it fills the
	// defaults into the saved object, or into a new one when nothing is saved. Gender is 3 minus
	// the current user's gender, so 1 becomes 2 and 2 becomes 1; with no user it is 2.
	public static StatuFilter createDefaultFilter() {
		StatuFilter f = new StatuFilter();

		StatuFilter filter = AppPrefs.loadStatuFilter();
		if ((filter == null) || (filter.minAge == 0)) {
			if (filter == null) {
				// nothing saved yet: fill the defaults into a new filter
				filter = f;
			}
			if (App.getInstance().getCurrentUser() == null) {
				filter.gender = 2;
			} else {
				filter.gender = 3 - App.getInstance().getCurrentUser().gender;
			}
			filter.minAge = 18;
			filter.maxAge = 40;

			filter.minHeight = 150;
			filter.maxHeight = 185;

			filter.lowestEdu = 0;
			filter.order = 0;
			filter.cityid = 110000;
			filter.count = 20;
			filter.minIncoming = 0;
			filter.trade = 0;
			filter.marriage = 0;
		}
		return filter;
	}

	// Ignores its argument and builds the same filter as createDefaultFilter.
	static StatuFilter getDefaultFilter(StatuFragment fragment) {
		return createDefaultFilter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Shows the stored last-update label before saving the current time, then shows the
		// spinner and starts an initial load with the default filter.
		refreshList.setLastUpdatedLabel(AppUtils.getLastUpdateText());
		AppUtils.saveCurrentTime();
		refreshList.setRefreshing();
		filter = createDefaultFilter();
		loadStatuses(filter, loadInitial);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result data the filter is null. A feed load then requests with a null filter,
		// and handleStatuses will not retry it on an unreadable reply. The filter field is left
		// unchanged.
		StatuFilter resultFilter = data == null ? null : (StatuFilter) data.getSerializableExtra("user_statu_filter");
		refreshList.setRefreshing();
		loadStatuses(resultFilter, loadInitial);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		return false;
	}

	@Override
	public void onClick(View v) {
		int index = 0;
		switch (v.getId()) {

		case R.id.statu_menu_send:
			User currentUser = App.getInstance().getCurrentUser();

			// Posting needs a signed-in user with an icon, a height above 10 and an icon_status
			// other than 1; otherwise an alert is shown and no popup opens.
			if ((currentUser == null) || TextUtils.isEmpty(currentUser.icon) || (currentUser.height == null) || (currentUser.height <= 10)
					|| currentUser.icon_status == 1) {
				Crouton.makeText(getSherlockActivity(),
						getSherlockActivity().getResources().getString(R.string.send_statu_intercept), Style.ALERT).show();
				break;
			}

			popupWindowView = contentView.findViewById(R.id.statu_fragment_popupwindow);
			popupWindowView.findViewById(R.id.popup_1_).setOnClickListener(this);
			popupWindowView.findViewById(R.id.popup_2_).setOnClickListener(this);
			popupWindowView.findViewById(R.id.popup_3_).setOnClickListener(this);

			// Each press of send toggles the popup: it slides in with popup_top_in when not
			// visible, and is hidden otherwise.
			if (popupWindowView.getVisibility() != View.VISIBLE) {
				popupWindowView.clearAnimation();
				popupWindowView.setVisibility(View.VISIBLE);
				Animation translateAnima = AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), R.anim.popup_top_in);
				popupWindowView.startAnimation(translateAnima);
			} else {
				hidePopupWindow();
			}
			break;
		case R.id.popup_1_:
			index = 1;
			break;
		case R.id.popup_2_:
			index = 2;
			break;
		case R.id.popup_3_:
			index = 3;
			break;
		}
		// Only the three popup items set a nonzero index; for example popup_2_ gives 2. That index
		// goes to StatuSendActivity under sendIdKey, and the popup is then hidden. Other ids fall
		// through with nothing more done.
		if (index != 0) {
			Activity activity = getSherlockActivity();
			Intent intent = new Intent(activity, StatuSendActivity.class);
			intent.putExtra(StatuSendActivity.sendIdKey, index);
			if (index > 0) {
				activity.startActivity(intent);
			}
			hidePopupIfVisible();
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	private void hidePopupWindow() {
		Animation translateAnima = AnimationUtils.loadAnimation(App.getInstance().getApplicationContext(), R.anim.popup_top_out);
		translateAnima.setAnimationListener(new AnimationEndHideListener(this));
		popupWindowView.startAnimation(translateAnima);
		// Marked invisible as soon as the out animation starts, so hidePopupIfVisible and the send
		// toggle treat the popup as hidden from then on. AnimationEndHideListener is told when the
		// animation ends.
		popupWindowView.setVisibility(View.INVISIBLE);
	}

	final void hidePopupIfVisible() {
		if ((popupWindowView != null) && popupWindowView.getVisibility() == View.VISIBLE) {
			hidePopupWindow();
		}
	}

	View popupWindowView;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		super.onPrepareOptionsMenu(menu);
	}

	InterceptorFooterDialog recordPopup;

	// Hides the soft input using the comment edit field's window token, then posts
	// ShowSoftKeyboard to handler after 20 ms. Needs inputMethodManager from onCreate and
	// commentKeyboard from onCreateView.
	final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(commentKeyboard.findViewById(R.id.statu_commentkeyboard_edit).getWindowToken(), 0);
		handler.sendEmptyMessageDelayed(StatuFragment.ShowSoftKeyboard, 20);
	}

	// Shows the comment box, focuses its edit field, calls callback.onShown if a callback is set,
	// and posts message 3000 to handler after 200 ms.
	static void showCommentKeyboard(StatuFragment fragment) {
		fragment.commentKeyboard.setVisibility(View.VISIBLE);
		fragment.commentKeyboard.findViewById(R.id.statu_commentkeyboard_edit).requestFocus();
		if (fragment.callback != null) {
			fragment.callback.onShown();
		}
		fragment.handler.sendEmptyMessageDelayed(3000, 200L);
	}

	static void hideCommentKeyboard(StatuFragment fragment) {
		fragment.hideKeyboard();
		if (fragment.commentKeyboard.getVisibility() == View.VISIBLE) {
			fragment.commentKeyboard.setVisibility(View.GONE);
		}
	}

	// Does nothing if the record popup was never created.
	public final void dismissRecordPopup() {
		if (recordPopup != null) {
			recordPopup.dismiss();
		}
	}

	static final int ShowSoftKeyboard = 2000;

	StatuPopupCallback callback;

	@Override
	public void onPause() {
		super.onPause();
		// Dropping the adapter makes the next handleStatuses call build and set a fresh one; audio
		// playback is also stopped on leaving.
		adapter = null;
		hideKeyboard();
		App.stopPlayback();
	}

	// Wires the action bar view. With a single-user query it gets a back button; otherwise search
	// and send, and send comes back to onClick. Call setSingleStatu first, since the choice is
	// made here.
	public final void bindClickListeners(View v) {
		if (singleStatu != null) {
			final View backBt = v.findViewById(R.id.statu_view_back_bt);
			backBt.setOnClickListener(new FinishClickListener(this));
		} else {
			v.findViewById(R.id.statu_menu_search).setOnClickListener(new UserClickListener(this));
			v.findViewById(R.id.statu_menu_send).setOnClickListener(this);
		}
	}

	public final void setSingleStatu(StatuSingle singleStatu) {
		this.singleStatu = singleStatu;
	}

	public final void showRecordPopup() {
		// The dialog is built once, with ProfileOpener as its listener, and reused on later calls.
		if (recordPopup == null) {
			recordPopup = new InterceptorFooterDialog(getSherlockActivity());
			recordPopup.build();
			recordPopup.setListener(new ProfileOpener(this));
		}
		recordPopup.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The resize mode is set on the host window before super.onCreate. The input manager is
		// fetched here for hideKeyboard.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	final void loadStatuses(StatuFilter f, int method) {
		try {
			// In single-user mode, newer and older loads replace singleStatu with a top or bottom
			// query built from the cached ids; feed loads send the filter unchanged. For cached
			// ids 30, 29, 28, newer asks since 30 and older asks up to 28. Any exception, such as
			// a missing or empty cache when reading ids, is printed and no request is sent.
			if (singleStatu != null) {
				// newer: since the first cached id; older: up to the last cached id
				if (method != loadInitial) {
					if (method == loadNewer) {
						StatuSingleTop st = new StatuSingleTop();
						st.copy(singleStatu);
						st.since_id = cachedStatuses.statuses.get(0).id;
						singleStatu = st;

					}
					if (method == loadOlder) {
						StatuSingleBottom st = new StatuSingleBottom();
						st.max_id = cachedStatuses.statuses.get(cachedStatuses.statuses.size() - 1).id;
						st.copy(singleStatu);
						singleStatu = st;
					}
				}
				// Each callback carries this fragment, the filter and the mode, so the reply can
				// be handled for the same request.
				statuUtils.requestAsyn(7, singleStatu, new StatuSendCallback(this, f, method));
			} else {
				statuUtils.requestAsyn(6, f, new StatuRetryCallback(this, f, method));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// posts what 1000 after a short delay; CommentHandler scrolls the list by the distance of the
	// screen y in arg1 from the comment box
	static void postDelayedLoad(StatuFragment fragment, int method) {
		Message message = new Message();
		message.arg1 = method;
		message.what = 1000;
		fragment.handler.sendMessageDelayed(message, 500L);
	}

	// Stores the status and a fresh StatuHandler. Unless the user name is one fixed name or
	// already whitelisted, it sends a ChatCheck whose jid is the user name, "@" and the domain to
	// ChatCheckTask. Skipped names start no task, so userCheckHandler gets no message.
	static void checkChat(StatuFragment fragment, Statu statu) {
		fragment.userCheckHandler = new StatuHandler(fragment);
		fragment.currentStatu = statu;
		String uname = statu.user.uname;
		if (!"xindongteam".equals(uname) && !AppPrefs.isInWhiteList(uname)) {
			ChatCheck check = new ChatCheck();
			check.jid = new StringBuilder(String.valueOf(statu.user.uname)).append("@").append(statu.user.domain).toString();
			String json = JsonUtils.toJson(check);
			new ChatCheckTask(fragment, statu).execute(json);
		}
	}

	// Parses the reply; if parsing fails, it repeats the same load when a filter is given and
	// drops it otherwise. On success it merges by mode: for cached ids 30, 29 and a newer reply of
	// 32, 31 the list becomes 32, 31, 30, 29, while an older reply is appended.
	static void handleStatuses(StatuFragment fragment, StatuFilter f, int method, String json) {
		System.out.print(json);
		Statuses statuses = JsonUtils.fromJson(json, Statuses.class);
		if (statuses == null) {
			// unreadable response: request again when a filter is known
			if (f != null) {
				fragment.loadStatuses(f, method);
			}
		} else {
			if (method == 0) {
				cachedStatuses = statuses;
			} else {
				if (method == loadNewer) {
					cachedStatuses.statuses.addAll(0, statuses.statuses);
				}
				if (method == loadOlder) {
					cachedStatuses.statuses.addAll(statuses.statuses);
				}
			}
			LinkedList<Statu> list = cachedStatuses.statuses;
			// The errno tested is the cache's. After an initial load it is this reply's, while
			// newer and older merges keep the errno of the last initial load. Only 0 updates the
			// display; otherwise a toast is shown, though the merge above has already been done.
			if (cachedStatuses.errno == 0) {
				if (fragment.adapter == null) {
					fragment.adapter = new StatuAdapter(fragment.context, cachedStatuses.statuses, new StatuActionListener(fragment));
					fragment.listView.setAdapter(fragment.adapter);
				}
				fragment.adapter.setStatuList(list);
				// keep the scroll position across the data change
				Parcelable state = fragment.listView.onSaveInstanceState();
				fragment.adapter.notifyDataSetChanged();
				fragment.listView.onRestoreInstanceState(state);
				// Only feed mode records the newest id and hides the tab decoration, and only when
				// the list has entries; App.mainActivity must be a MainUiActivity.
				if (cachedStatuses.statuses.size() > 0 && fragment.singleStatu == null) {
					AppPrefs.saveNewestId(cachedStatuses.statuses.get(0).id);
					((MainUiActivity) App.mainActivity).hideTab5Decorate();
				}
				if (fragment.refreshList != null && fragment.refreshList.isRefreshing()) {
					fragment.refreshList.onRefreshComplete();
				}
				// Fades the bottom loader out over 800 ms. HideAnimationListener runs when the
				// fade ends.
				if (fragment.bottomLoadingLayout.getVisibility() == View.VISIBLE) {
					AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
					animation.setDuration(800L);
					animation.setAnimationListener(new HideAnimationListener(fragment));
					fragment.bottomLoadingLayout.startAnimation(animation);
				}
			} else {
				Toast.makeText(fragment.getActivity(), "\u51fa\u9519\u4e86", Toast.LENGTH_LONG).show();
			}
		}
	}

}

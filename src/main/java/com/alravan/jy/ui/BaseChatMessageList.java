/*
 * Runs a one-to-one chat screen whose subclasses supply message storage through the three abstract
 * loaders. onCreate reads the target Profile from the intent, derives chatTarget and uname, builds
 * the MsgListAdapter, starts LoadHistoryTask and registers a MessageReceiver; if any of those
 * values is missing it finishes early and leaves receiver and adapter null. The adapter, keyboard
 * and photo picker call back through the implemented listener interfaces: sending goes to
 * MessageManager, older pages come from loadMessagesBefore, and addMessage and setMessageStatus
 * are the entry points for new messages and status updates. The notification manager is told the
 * chat is open on create and resume, and closed on stop.
 */
package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alravan.jy.App;
import com.alravan.jy.R;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.Profile;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.adapter.ChatCallback;
import com.alravan.jy.ui.adapter.MsgListAdapter;
import com.alravan.jy.ui.command.ActivityHost;
import com.alravan.jy.ui.command.AudioPlayer;
import com.alravan.jy.ui.command.UiCommands;
import com.alravan.jy.ui.fragment.UrlSelectListener;
import com.alravan.jy.ui.view.ChatKeyboard;
import com.alravan.jy.ui.view.ChatKeyboardListener;
import com.alravan.jy.ui.view.PhotoPickerDialog;
import com.alravan.jy.ui.view.RefreshListener;
import com.alravan.jy.ui.view.VoiceView;
import com.alravan.util.AppUtils;
import com.alravan.util.DebugLog;
import com.alravan.util.ImageLoaderManager;
import com.alravan.util.TimeBubbleFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseChatMessageList extends BaseFragmentActivity
		implements View.OnTouchListener, ActivityHost, ChatCallback,
		UrlSelectListener, ChatKeyboardListener, RefreshListener {
	static final String TAG = BaseChatMessageList.class.getSimpleName();
	// 消息列表
	private ListView chatList;
	// 键盘
	ChatKeyboard chatKeyboard;
	private InputMethodManager inputMethodManager;
	private View rootView;

	// 录音图标
	private View voiceRecordView;
	ImageView recordErrorView;
	private VoiceView voiceView;
	private TextView recordSecondText;

	// 用户基本数据
	protected Profile profile;

	// 用户的聊天状态，是否"可见"
	boolean visible = false;
	// 是否自动回复
	boolean autoReplyEnabled = false;

	// 消息列表adapter
	MsgListAdapter adapter;

	private ImageView avatarView;
	private ImageView levelView;
	private TextView nameView;
	private RelativeLayout headLayout;

	protected String chatTarget;
	protected String uname;

	// 加入进来的新消息，应当在一个队列里排队，稍后加载
	LinkedList<AlravanMsg> pendingMessages = new LinkedList<AlravanMsg>();

	private static final File MyDCIM = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	// 当前点击选择的图片路径
	private static String photoPath;

	/**
	 * Created while the activity is constructed on the main thread, so tasks posted to it, such as
	 * the delayed refresher after a timed-out recording, run on the UI thread.
	 */
	private Handler handler = new Handler(); // 准备切换到UI线程
	// 录音停止后延迟执行的任务
	private ChatListRefresher delayedTask = new ChatListRefresher(this);

	// 播放音频
	AudioPlayer audioPlayer;

	// 消息接收器
	private MessageReceiver receiver;

	// 时间气泡消息
	private TimeBubbleFactory storage = TimeBubbleFactory.getInstance();
	private ImageLoader imageLoader = ImageLoaderManager.getInstance()
			.getImageLoader();

	private View footerView;
	private Button footerButton;

	protected abstract List<AlravanMsg> loadLatestMessages(int limit);

	/**
	 * Subclasses return at most limit messages from their store; loadMessagesBefore pages
	 * backwards from the end timestamp and is what loadHistory calls, with a limit of 12.
	 */
	protected abstract List<AlravanMsg> loadMessagesBefore(long end, int limit);

	/**
	 * Declared final, so every chat subclass gets this header of avatar, level badge and name;
	 * touching the header hides the keyboard through onTouch, and the avatar has its own click
	 * listener.
	 */
	@Override
	protected final void setupTitleBar() {
		super.setupTitleBar();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		View activityHeaderView = getLayoutInflater().inflate(
				R.layout.title_for_im, null);
		actionBar.setCustomView(activityHeaderView);

		avatarView = (ImageView) activityHeaderView
				.findViewById(R.id.image_avatar);
		levelView = (ImageView) activityHeaderView
				.findViewById(R.id.image_level);
		nameView = (TextView) activityHeaderView.findViewById(R.id.text_name);
		headLayout = (RelativeLayout) activityHeaderView
				.findViewById(R.id.layout_head);
		headLayout.setOnTouchListener(this);
		avatarView.setOnClickListener(new AvatarClickListener(this));
	}

	/**
	 * A startForResult of -1 means no result is wanted; any other value becomes the request code,
	 * and onActivityResult below acts on 1 and 2.
	 */
	@Override
	public final void startActivity2(Intent intent, int startForResult) {

		if (startForResult == -1) {
			startActivity(intent);
		} else {
			startActivityForResult(intent, startForResult);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = getLayoutInflater().inflate(R.layout.activity_message_list,
				null);

		setupTitleBar();
		audioPlayer = new AudioPlayer();

		setContentView(rootView);
		chatList = (ListView) findViewById(R.id.chat_list_list);
		chatList.setOnTouchListener(this);
		chatKeyboard = (ChatKeyboard) findViewById(R.id.chat_list_input);
		layerLayout = (FrameLayout) findViewById(R.id.layout_layer);
		voiceRecordView = findViewById(R.id.chat_list_voice_record);
		recordErrorView = (ImageView) findViewById(R.id.img_rcd_error);
		voiceView = (VoiceView) findViewById(R.id.img_recording);
		recordSecondText = (TextView) findViewById(R.id.record_second);

		chatKeyboard.setListener((ChatKeyboardListener) this);
		chatKeyboard.setActionListener((RefreshListener) this);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 目标用户信息
		profile = (Profile) getIntent().getSerializableExtra("extra_from");

		// Each failed check calls finish() and leaves receiver and adapter null, but control still
		// continues to the title-bar setup after this block.
		if (profile == null) {
			Log.w(TAG, "user data is null");
			finish();
		} else {
			chatTarget = profile.jid;
			if (TextUtils.isEmpty(chatTarget)) {
				Log.e(TAG, "mChatTarget is null");
				finish();
			} else {
				// uname comes from the jid via AppUtils.stripAtSuffix and is what the notification
				// calls and the auto-reply check use.
				uname = AppUtils.stripAtSuffix(chatTarget);
				if (TextUtils.isEmpty(uname)) {
					Log.e(TAG, "mUname is null");
					finish();
				} else {
					// Auto-reply is on for exactly one account name; setMessageStatus then adds a
					// canned reply after each successful message this user sends.
					if ("xindongteam".equals(uname)) {
						autoReplyEnabled = true;
					} else {
						autoReplyEnabled = false;
					}
					UiCommands commands = new UiCommands(new ChatCommandFactory(
							this));
					adapter = new MsgListAdapter(this.getApplicationContext(),
							0, new ArrayList<AlravanMsg>(), commands);
					new LoadHistoryTask(this).execute();

					adapter.setCallback(this);

					// footerView is null on a new instance, so here the footer is inflated and
					// wired but not attached (showFooter attaches it), and the adapter is set on
					// the list.
					if (footerView == null) {

						LayoutInflater inflater = (LayoutInflater) App
								.getInstance().getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						footerView = inflater.inflate(
								R.layout.view_intercepter_footer, null);

						footerButton = (Button) footerView
								.findViewById(R.id.footer_btn);
						footerButton
								.setOnClickListener(new ProfileClickListener(
										this));
						chatList.setAdapter(adapter);
					}

					chatList.setOnScrollListener(adapter);
					
					receiver = new MessageReceiver(this);
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.alravan.jy.action.ON_NEW_MESSAGE");
					filter.addAction("com.alravan.jy.action.MSG_STATUS_CHANGE");
					filter.addAction("com.alravan.jy.action.ON_SEND_MESSAGE");
					// Because a permission string is given, only broadcasters holding it reach
					// this receiver; it is unregistered in onDestroy.
					registerReceiver(
							receiver,
							filter,
							"com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION",
							null);

					com.alravan.util.ChatNotificationManager.getInstance()
							.onChatOpened(uname);
				}
			}
		}

		// Runs even after an early finish(); with no profile only the default avatar is set.
		if (profile == null) {
			avatarView.setImageResource(R.drawable.avator_im);
		} else {
			// 设置ActionBar头像
			if (!TextUtils.isEmpty(profile.getIconUrl())) {
				Log.d(TAG, "user avatar icon:" + profile.getIconUrl());
				imageLoader.displayImage(profile.getIconUrl(), avatarView);
			} else {
				avatarView.setImageResource(R.drawable.avator_im);
				Log.d(TAG, "user avatar icon is null");
			}
			// 设置ActionBar会员标识
			switch (profile.authlevel) {
			case 1:
				levelView.setImageResource(R.drawable.icon_v1_profile);
				break;
			case 2:
				levelView.setImageResource(R.drawable.icon_v2_profile);
				break;
			case 3:
				levelView.setImageResource(R.drawable.icon_v3_profile);
				break;
			default:
				levelView.setVisibility(View.GONE);
			}
			nameView.setText(profile.nickname);
		}
	}

	// 底部提示控件所需变量
	private FrameLayout layerLayout;

	// 显示底部提示控件
	protected final void showFooter() {
		// The footer count guard makes repeated calls add the footer once. The adapter is set
		// again after addFooterView so the list wraps it together with the new footer; the overlay
		// layer is shown and input locked until hideFooter reverses both.
		if (chatList.getFooterViewsCount() == 0) {
			chatList.addFooterView(footerView);
			chatList.setAdapter(adapter);
			layerLayout.setVisibility(View.VISIBLE);
			chatKeyboard.lockInput();
		}
	}

	// 隐藏底部提示控件
	protected final void hideFooter() {
		// Acts only when a footer is attached; unlike showFooter it does not set the adapter
		// again.
		if (chatList.getFooterViewsCount() > 0) {
			chatList.removeFooterView(footerView);
			layerLayout.setVisibility(View.INVISIBLE);
			chatKeyboard.unlockInput();
		}
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		// 初始化失败提前结束时未注册接收器，也未创建adapter
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (this.chatKeyboard != null) {
			ChatKeyboard.reset();
		}
		if (adapter != null) {
			adapter.release();
		}
		// storage is the shared TimeBubbleFactory instance, so clearing it resets state any other
		// screen using it also sees.
		if (storage != null) {
			storage.clear();
		}
		System.gc();
	}

	/**
	 * Up hides the soft keyboard first (peekDecorView is null if no decor exists yet), then
	 * finishes; because home is handled here, the base class's buyScoreFlag routing is not
	 * applied.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			View localView = getWindow().peekDecorView();
			if (localView != null) {
				inputMethodManager.hideSoftInputFromWindow(
						localView.getWindowToken(), 0);
			}
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Restores the path saved in onSaveInstanceState, so request code 1 in onActivityResult still
	 * finds it after the activity is recreated.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		photoPath = savedInstanceState.getString("photo_path");
	}

	/**
	 * Reports the chat as open each time it returns to the foreground, pairing with onChatClosed
	 * in onStop, which also stops any playing audio.
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		com.alravan.util.ChatNotificationManager.getInstance()
				.onChatOpened(uname);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_path", photoPath);
	}

	@Override
	protected final void onStop() {
		super.onStop();
		if (audioPlayer != null) {
			audioPlayer.stop();
		}
		com.alravan.util.ChatNotificationManager.getInstance().onChatClosed(
				uname);
	}

	/**
	 * Attached to the list and the title header: on ACTION_DOWN it hides the soft keyboard for the
	 * focused view, and returning false lets the list still scroll and the header still get the
	 * touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
			}
		}
		return false;
	}

	/**
	 * position is ignored; whether a timestamp is in range is left to the subclass's
	 * canLoadMessages.
	 */
	@Override
	public final boolean isWithinRange(long timestamp, int position) {
		return canLoadMessages(timestamp);
	}

	protected abstract boolean canLoadMessages(long timestamp);

	/**
	 * Paired with addMessage: adding a message switches to ALWAYS_SCROLL to jump to it, and
	 * reaching the bottom drops back to NORMAL, which only auto-scrolls when the last row is
	 * already visible.
	 */
	@Override
	public final void onAtBottom() {
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
	}

	@Override
	public final void onEmojiClosed() {
		Log.d(TAG, "sdcardIsInvalid");
		voiceRecordView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the recording overlay and stops audio playback so the two don't overlap.
	 */
	@Override
	public final void onEmojiOpened() {
		Log.d(TAG, "onStartRecord");
		voiceRecordView.setVisibility(View.VISIBLE);
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
	}

	/**
	 * After length history rows arrive, selecting length - 1 puts the last of them at the top,
	 * e.g. 12 rows select position 11; zero rows leave the position alone.
	 */
	@Override
	public final void onHistoryInserted(int length) {
		if (length > 0) {
			chatList.setSelection(length - 1);
		}
	}

	@Override
	public final void onKeyboardHidden() {
		Log.d(TAG, "onEditTextClick");
	}

	@Override
	public final void onKeyboardShown() {
		Log.d(TAG, "onEditTextChanged");
	}

	/**
	 * Returns up to 12 messages older than timestamp via loadMessagesBefore; firstPosition is not
	 * used.
	 */
	@Override
	public final List<AlravanMsg> loadHistory(long timestamp, int firstPosition) {
		String tag = TAG;
		String log = "last chat message timestamp : " + timestamp;
		DebugLog.getInstance();
		return loadMessagesBefore(timestamp, 12);
	}

	/**
	 * Holds the path chosen in the picker dialog; onActivityResult sends it for request code 1,
	 * and instance state keeps it across recreation.
	 */
	@Override
	public final void onUrlSelected(String url) {
		photoPath = url;
	}

	/**
	 * While visible is false, messages wait in pendingMessages in arrival order instead of
	 * reaching the adapter; otherwise the message is appended and the list forced to scroll to it.
	 */
	protected final void addMessage(AlravanMsg msg) {
		if (visible) {
			chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			adapter.add(msg);
			adapter.notifyDataSetChanged();
		} else {
			pendingMessages.offer(msg);
		}
	}

	/**
	 * Statuses 0, 1 and 2 are logged as loading, success and failure, and any value is stored on
	 * the message. On success with auto-reply on and a message this user sent, a local reply with
	 * the auto_reply text, current time and status 1 goes through addMessage before the original's
	 * status is set and the list redrawn.
	 */
	protected final void setMessageStatus(final AlravanMsg msg, int status) {
		if (msg == null) {
			return;
		}
		long id = msg.getMsgID();
		switch (status) {
		case 1:
			Log.e(TAG, id + "--setLoadStatus----LOAD_SUCCESS");
			if (autoReplyEnabled) {
				if (msg.isSender()) {
					AlravanMsg reply = new AlravanMsg();
					reply.setMsgType(0);
					reply.setJid(chatTarget);
					reply.setContentType(0);
					reply.setFlag(1);
					reply.setIsReaded(1);
					reply.setCreateTime(new Date().getTime());
					reply.setMsgText(getString(R.string.auto_reply));
					reply.setStatus(1);
					addMessage(reply);
				}
			}
			break;
		case 2:
			Log.e(TAG, id + "--setLoadStatus----LOAD_FAILED");
			break;
		case 0:
			Log.e(TAG, id + "--setLoadStatus----LOADING");
			break;
		}

		if (msg != null) {
			msg.setStatus(status);
			adapter.notifyDataSetChanged();
		} else {
			Log.w(TAG, "refresh status failed not found ChatMesageModel");
		}
	}

	/**
	 * Sending is handed to MessageManager; nothing is added to the list here.
	 */
	@Override
	public final void onSendText(String message) {
		Log.d(TAG, "onSendClick");
		MessageManager.getInstance().sendText(chatTarget, message);
	}

	@Override
	public final void onSendVoice(String path, int seconds) {
		Log.d(TAG, "finishRecord");
		voiceRecordView.setVisibility(View.INVISIBLE);
		MessageManager.getInstance().sendAudio(chatTarget, path, seconds);
	}

	// 录音停止
	@Override
	public final void onRecordStateChanged(boolean timeLimit) {
		// When the time limit ended recording, the error image shows, the say control is disabled
		// and delayedTask runs 500 ms later; removing pending callbacks first keeps only one such
		// task queued.
		Log.d(TAG, "stopRecord");
		voiceRecordView.setVisibility(View.INVISIBLE);
		if (timeLimit) {
			recordErrorView.setVisibility(View.VISIBLE);
			chatKeyboard.setSayEnabled(false);
			handler.removeCallbacks(delayedTask);
			handler.postDelayed(delayedTask, 500);
		}
	}

	/**
	 * Opens the photo picker only when external storage is mounted; otherwise it shows a toast if
	 * that string resource is non-empty.
	 */
	@Override
	public final void refresh() {
		boolean sdcardExist = true;
		if (!AppUtils.isExternalStorageMounted()) {
			String toastStr = this.getString(R.string.sdcard_not_avaliable);
			if (!TextUtils.isEmpty(toastStr)) {
				Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
			}
			sdcardExist = false;
		}
		if (sdcardExist) {
			new PhotoPickerDialog(this, this).show2();
		}
	}

	/**
	 * Only RESULT_OK is handled. Code 1 sends the stored photoPath; code 2 resolves a path from
	 * the returned intent and sends it only if non-empty and the file exists, otherwise showing a
	 * file_invalid Crouton.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				MessageManager.getInstance().sendImage(chatTarget, photoPath);
			} else if (requestCode == 2 && data != null) {
				String url = AppUtils.getPathFromUri(this, data);
				if (TextUtils.isEmpty(url)) {
					Log.d(TAG, "gallery return url null");
					Crouton.makeText(this,
							getString(R.string.file_invalid), Style.INFO)
							.show();
				} else {
					File img = new File(url);
					if (!img.exists()) {
						Log.d(TAG, "gallery return url file not exist");
						Crouton.makeText(this,
								getString(R.string.file_invalid), Style.INFO)
								.show();
					} else {
						Log.d(TAG, "gallery return url:" + url);
						MessageManager.getInstance()
								.sendImage(chatTarget, url);
					}
				}
			}
		}
	}

	// 显示时间气泡，插入到position的位置
	@Override
	public final void showTimeLabel(long time, int position) {
		// createBubbleMessage may return null, and then no bubble is inserted.
		final AlravanMsg msg = storage.createBubbleMessage(time, chatTarget);
		if (msg != null) {
			String tag = TAG;
			String log = "insert time bubble " + position;
			DebugLog.getInstance();
			adapter.insertAsync(msg, position);
		}
	}

	// 语音最多录制时间
	private static int recordMaxSeconds = 60;

	/**
	 * Shows time left against the 60-second cap in recordMaxSeconds, e.g. seconds = 45 displays
	 * "15s".
	 */
	@Override
	public final void onRecordTimeChanged(int seconds) {
		Log.d(TAG, "onRecordTimeChange");
		recordSecondText.setText((recordMaxSeconds - seconds) + "s");
	}

	// 音量变化显示
	@Override
	public final void onVolumeChanged(int value) {
		Log.d(TAG, "onRecordChange");
		voiceView.setVolumeLevel(value);
	}

	/**
	 * Opens the main activity through AppUtils.startMainActivity with argument 4; finish() is not
	 * called here.
	 */
	@Override
	public final void finish2() {
		AppUtils.startMainActivity(this, 4);
	}

}

package com.alravan.jy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.CoinConfig;
import com.alravan.jy.json.MyCoins;
import com.alravan.jy.json.User;
import com.alravan.jy.json.statu.StatuCheck;
import com.alravan.jy.json.statu.StatuResult;
import com.alravan.jy.shared.LocationSharing;
import com.alravan.util.AppPrefs;
import com.alravan.util.NetworkObserver;

/**
 * The application: holds the session (saved across starts), the own profile, the last location and
 * the one sound player, and registers the network observer.
 */
public class App extends Application {

	private static App instance;
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	private static MediaPlayer player;

	public static Activity currentActivity;
	public static Activity mainActivity;
	public static com.baidu.location.a lastLocation;
	public static com.baidu.location.a currentLocation;
	public static ImageView sharedImageView;
	public static Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public CoinConfig coinConfig;
	public MyCoins myCoins;
	public final DeviceInfo deviceInfo = new DeviceInfo();

	private AccountInfo accountInfo;
	private User currentUser;
	private int pendingCount;

	/** What this device tells the push server about itself. */
	public static final class DeviceInfo {
		public String resource = "android";
	}

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		NetworkObserver.getInstance().register(this);
	}

	private SharedPreferences accountPrefs() {
		return getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	/** The session: an empty one, with no uss and no jid, when nobody is logged in. */
	public AccountInfo getAccountInfo() {
		if (accountInfo == null) {
			accountInfo = JsonUtils.fromJson(accountPrefs().getString("account", null), AccountInfo.class);
			if (accountInfo == null) {
				accountInfo = new AccountInfo();
			}
		}
		return accountInfo;
	}

	public AccountInfo getAccount() {
		return getAccountInfo();
	}

	/** Keeps the session for later starts; null ends it. */
	public void setAccountInfo(AccountInfo info) {
		accountInfo = info;
		accountPrefs().edit().putString("account", info == null ? null : JsonUtils.toJson(info)).commit();
	}

	public static String getUss() {
		return instance.getAccountInfo().uss;
	}

	/** The whole Cookie header of the session, or null when there is none. */
	public static String getCookie() {
		String uss = getUss();
		return uss == null ? null : "uss=" + uss;
	}

	public String getUsername() {
		return getAccountInfo().uname;
	}

	public User getCurrentUser() {
		if (currentUser == null) {
			currentUser = AppPrefs.loadUser();
		}
		return currentUser;
	}

	public void setCurrentUser(User user) {
		currentUser = user;
	}

	public com.baidu.location.a getLastLocation() {
		return lastLocation;
	}

	/** The last network type seen by the network receiver. */
	public int getPendingCount() {
		return pendingCount;
	}

	public void setPendingCount(int count) {
		pendingCount = count;
	}

	/** Sends the last known location to the server, off the main thread. */
	public void uploadLocation() {
		final com.baidu.location.a location = lastLocation;
		if (location == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				LocationSharing.updateLocation(location.getLatitude(), location.getLongitude());
			}
		}.start();
	}

	/** Every 30 s while the main screen shows: asks the server for statuses newer than the newest seen. */
	private final Runnable statusPoll = new Runnable() {
		@Override
		public void run() {
			if (AppPrefs.shouldRefresh()) {
				new Thread() {
					@Override
					public void run() {
						StatuCheck check = new StatuCheck();
						check.since_id = AppPrefs.getNewestId();
						StatuResult result = HttpUtils.post("https://love.backend.example/statuses/unread", check.toJson(), StatuResult.class);
						if (result != null && result.errno == 0 && result.result > 0) {
							sendBroadcast(new Intent("com.alravan.jy.action.has_new_statu"), "com.alravan.yuelao.permission.RECEIVE_MESSAGE_CORRELATION");
						}
					}
				}.start();
			}
			MAIN_HANDLER.postDelayed(this, 30 * 1000);
		}
	};

	public void startPolling() {
		MAIN_HANDLER.removeCallbacks(statusPoll);
		MAIN_HANDLER.post(statusPoll);
	}

	public void stopPolling() {
		MAIN_HANDLER.removeCallbacks(statusPoll);
	}

	public static boolean isLegacyDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/** True once the main screen is up. */
	public static boolean isStarted() {
		return mainActivity != null;
	}

	/** Logs in again in the background with the saved account and password. */
	public static void autoLogin() {
		App app = getInstance();
		if (!AppPrefs.isCredentialsSaved(app)) {
			return;
		}
		String username = AppPrefs.getSavedUsername(app);
		String body = app.getString(R.string.login_text, AppPrefs.getSavedPassword(app), username);
		new AccountLogin(AccountType.SS).login("https://passport.appserver.example/login?t=cc", body, username);
	}

	public static void runOnMainThread(Runnable runnable) {
		MAIN_HANDLER.post(runnable);
	}

	public static int getScreenWidth() {
		return instance.getResources().getDisplayMetrics().widthPixels;
	}

	/** Plays one sound file, stopping the one before; listener hears when it ends. */
	public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
		stopPlayback();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(listener);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayback();
		}
	}

	public static void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public static void stopVoicePlayback() {
		stopPlayback();
	}
}

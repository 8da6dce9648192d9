package com.alravan.jy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.database.DatabaseManager;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.Profile;
import com.alravan.jy.json.User;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.message.MessageSender;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.ui.fragment.FilterFragment;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.ChatNotificationManager;
import com.alravan.util.GeoDBManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.AppServer;
import server.ChatRoutes;

/**
 * What the tests share: the replacement server (started once per test class), each test as a new
 * process, a user logged in as LoginTask leaves it, the services the app starts run as the system
 * would, and the waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	static AppServer server;
	static ChatRoutes chats;

	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private static int startId;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppServer.start();
		chats = ChatRoutes.of(server);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newProcess() {
		// the Crouton queue is static and outlives the activities of the previous test
		Crouton.cancelAllCroutons();
		resetProcess();
	}

	@After
	public void endTasksAndServices() {
		// the tasks a test left running end in it: their results would reach the next test's screens
		java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		until(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty(), 5000);
		AppHost.run(100);
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
	}

	/**
	 * Robolectric gives each test a new Application while the app's singletons (static) would live
	 * as long as the process: clear them, as a new process starts without them.
	 */
	static void resetProcess() {
		MessageManager.clearInstance();
		try {
			for (Class<?> c : new Class<?>[] {MessageSender.class, DatabaseManager.class, ChatNotificationManager.class, GeoDBManager.class}) {
				Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			}
			Field f = AppUtils.class.getDeclaredField("notificationManager");
			f.setAccessible(true);
			f.set(null, null);
			Field counts = ChatNotificationManager.class.getDeclaredField("unreadCounts");
			counts.setAccessible(true);
			((Map<?, ?>) counts.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		services.clear();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs uname up (a man) and saves its session as LoginTask does after a login. */
	static AppServer.Client loggedIn(String uname, String nickname) {
		AppServer.Client client = server.client().signUp(uname, "secret12", nickname, 1);
		AccountInfo info = new AccountInfo();
		info.uss = client.uss;
		info.uname = uname;
		info.jid = uname + "@im.dating.example";
		info.domain = "im.dating.example";
		App.getInstance().setAccountInfo(info);
		return client;
	}

	/** loggedIn, with auto login on and the push connection started and online, as LoginTask leaves it. */
	static void pushLoggedIn(String uname, String nickname) {
		loggedIn(uname, nickname);
		AppPrefs.setAutoLogin(true);
		App.getInstance().startService(AppUtils.buildPushConnectIntent());
		assertTrue("push connection", untilServed(() -> chats.isOnline(uname), 10000));
	}

	/** The own profile loaded as LoadUserTask does after a login. */
	static User profileLoaded() {
		User me = SelfProfileManager.getInstance().loadMyProfile(1);
		AppPrefs.saveUser(me);
		AppPrefs.setHasUserInfo(true);
		AppPrefs.saveCondition(me.qualification);
		return me;
	}

	/** The account LoginActivity saves: its credentials, auto login on. */
	static void savedLogin(String uname, String passwd) {
		AppPrefs.saveLogin(app(), uname, passwd);
		AppPrefs.setAutoLogin(true);
		AppPrefs.saveLoginType(app(), 1);
	}

	/** Runs the services the app asked to start, as the system would: one instance per service. */
	static void runServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				try {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs the main looper until cond holds, at most ms; false if it never does. */
	static boolean until(BooleanSupplier cond, long ms) {
		for (long end = System.currentTimeMillis() + ms * AppHost.PATIENCE; !cond.getAsBoolean(); AppHost.run(50)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	/** until, running the services the app starts meanwhile. */
	static boolean untilServed(BooleanSupplier cond, long ms) {
		return until(() -> {
			runServices();
			return cond.getAsBoolean();
		}, ms);
	}

	/** The province and city tables, as the splash screen fills them at the program's start. */
	static void citiesLoaded() {
		GeoDBManager.getInstance().initGeoDb();
	}

	/** A menu item of the action bar, as a tap on it hands it to the screen. */
	static ActionMenuItem menuItem(int id) {
		return new ActionMenuItem(app(), 0, id, 0, 0, "");
	}

	/** The main screen as after a login, on tab index tab. */
	static ActivityController<MainUiActivity> mainScreen(int tab) {
		ActivityController<MainUiActivity> main = Robolectric.buildActivity(MainUiActivity.class,
				new Intent(app(), MainUiActivity.class)).setup();
		AppHost.run(300);
		main.get().selectTabByIndex(tab);
		AppHost.run(300);
		return main;
	}

	/** Taps "save" on the filter screen. */
	static void saveFilter(android.app.Activity filter) {
		((FilterFragment) ((FilterActivity) filter).getSupportFragmentManager().findFragmentByTag("filter_fragment"))
				.onOptionsItemSelected(menuItem(R.id.menu_save));
	}

	/** The intent with which the talk tab opens the chat with uname. */
	static Intent chatIntent(String uname, String nickname) {
		Profile p = new Profile();
		p.jid = uname + "@im.dating.example";
		p.nickname = nickname;
		return new Intent(app(), SingleChatMessageList.class).putExtra("extra_from", p);
	}

	/** Opens the chat with uname as the talk tab does. */
	static SingleChatMessageList openChat(String uname, String nickname) {
		return (SingleChatMessageList) AppHost.start(chatIntent(uname, nickname));
	}

	/** Measures and lays view out 480 px wide and height high, as a screen would. */
	static <V extends View> V laidOut(V view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, height);
		return view;
	}

	/** A JPEG of w x h pixels. */
	static byte[] jpeg(int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Uploads a file as another user's phone would (multipart, that user's session); answers its path. */
	static String upload(AppServer.Client who, String route, String mime, byte[] data) throws Exception {
		File file = File.createTempFile("upload", ".bin");
		Files.write(file.toPath(), data);
		String answer = com.github.kevinsawicki.http.HttpRequest.post("https://res.dating.example" + route)
				.header("Cookie", "uss=" + who.uss).part("file", file.getName(), mime, file).body();
		return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("path").getAsString();
	}
}

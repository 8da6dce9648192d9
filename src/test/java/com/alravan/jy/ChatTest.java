package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.alravan.jy.database.DatabaseManager;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.Profile;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.message.MessageSender;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.util.AppPrefs;
import com.alravan.util.ChatNotificationManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.AppServer;
import server.ChatRoutes;

/** The chat screen: history, send text, the status of each message, retry, chat check. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static AppServer server;
	static ChatRoutes chats;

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
		Crouton.cancelAllCroutons();
		resetProcess();
	}

	@After
	public void stopServices() {
		ChatTest.destroyServices();
	}

	// ---------------------------------------------------------------- host helpers

	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
	private static int startId;

	/**
	 * Robolectric gives each test a new Application while the app's singletons (static) would live
	 * as long as the process: clear them, as a new process starts without them.
	 */
	static void resetProcess() {
		MessageManager.clearInstance();
		for (Class<?> c : new Class<?>[] {MessageSender.class, DatabaseManager.class, ChatNotificationManager.class}) {
			try {
				Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			Field f = android.support.v4.a.a.class.getDeclaredField("notificationManager");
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

	/** Runs the services the app asked to start, as the system would: one instance per service. */
	static void runServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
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

	static void destroyServices() {
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
	}

	/** Runs the main looper and the started services until cond holds, at most ms. */
	static boolean until(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			runServices();
			AppHost.run(30);
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
	}

	/** Signs up uname and logs the app in as it, as LoginTask leaves it (session, auto login, push started). */
	static void appLoggedIn(String uname, String nickname) {
		AppServer.Client client = server.client().signUp(uname, "secret12", nickname, 1);
		AccountInfo info = new AccountInfo();
		info.uss = client.uss;
		info.uname = uname;
		info.jid = uname + "@im.dating.example";
		info.domain = "im.dating.example";
		App.getInstance().setAccountInfo(info);
		AppPrefs.setAutoLogin(true);
		App.getInstance().startService(android.support.v4.a.a.buildPushConnectIntent());
		assertTrue("push connection", until(() -> chats.isOnline(uname), 10000));
	}

	/** Opens the chat with uname as the talk tab does. */
	static SingleChatMessageList openChat(String uname, String nickname) {
		Profile p = new Profile();
		p.jid = uname + "@im.dating.example";
		p.nickname = nickname;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleChatMessageList.class);
		intent.putExtra("extra_from", p);
		return (SingleChatMessageList) AppHost.start(intent);
	}

	/** Types text into the chat keyboard and taps send. */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat)).setText(text);
		chat.findViewById(R.id.btn_im_send).performClick();
	}

	/** The shown bubble whose text is text, or null. */
	static View bubble(Activity chat, String text) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppHostTexts.of(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	static boolean shows(View bubble, int id) {
		return bubble != null && bubble.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The texts of the chat bubbles in order. */
	static List<String> bubbleTexts(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AlravanMsg && ((AlravanMsg) item).getContentType() == 0) {
				out.add(((AlravanMsg) item).getMsgText());
			}
		}
		return out;
	}

	/** Texts of one view tree. */
	static final class AppHostTexts {
		static String of(View v) {
			StringBuilder b = new StringBuilder();
			collect(v, b);
			return b.toString();
		}

		private static void collect(View v, StringBuilder b) {
			if (v instanceof android.widget.TextView) {
				b.append(((android.widget.TextView) v).getText()).append(" | ");
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					collect(((ViewGroup) v).getChildAt(i), b);
				}
			}
		}
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void replyTurnsFromSendingToSentAndReachesTheOtherSide() {
		AppServer.Client alice = server.client().signUp("alice101", "secret12", "Alice", 2);
		appLoggedIn("bobby101", "Bob");
		chats.sendText(alice, "bobby101", "hello");
		assertTrue(until(() -> MessageManager.getInstance().getUnreadCount() == 1, 5000));
		SingleChatMessageList chat = openChat("alice101", "Alice");
		assertTrue(until(() -> bubble(chat, "hello") != null, 3000));

		send(chat, "");
		AppHost.run(50);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		assertEquals(List.of("hello"), bubbleTexts(chat));

		send(chat, "hi");
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());
		AppHost.run(50);
		assertTrue("sending", shows(bubble(chat, "hi"), R.id.pb_send_loading));
		assertTrue(until(() -> !shows(bubble(chat, "hi"), R.id.pb_send_loading), 5000));
		assertFalse(shows(bubble(chat, "hi"), R.id.img_chat_error));
		assertEquals(1, chats.between("bobby101", "alice101").size());
		assertEquals("hi", chats.between("bobby101", "alice101").get(0).body);
		assertEquals(List.of("hello", "hi"), bubbleTexts(chat));
	}

	@Test
	public void sendWhileServerIsDownFailsAndRetrySendsIt() {
		server.client().signUp("alice102", "secret12", "Alice", 2);
		appLoggedIn("bobby102", "Bob");
		SingleChatMessageList chat = openChat("alice102", "Alice");
		server.setDown(true);
		try {
			send(chat, "anyone?");
			assertTrue(until(() -> shows(bubble(chat, "anyone?"), R.id.img_chat_error), 5000));
		} finally {
			server.setDown(false);
		}
		assertTrue(chats.between("bobby102", "alice102").isEmpty());
		bubble(chat, "anyone?").findViewById(R.id.img_chat_error).performClick();
		assertTrue(until(() -> chats.between("bobby102", "alice102").size() == 1, 5000));
		assertTrue(until(() -> !shows(bubble(chat, "anyone?"), R.id.img_chat_error)
				&& !shows(bubble(chat, "anyone?"), R.id.pb_send_loading), 5000));
		assertEquals(List.of("anyone?"), bubbleTexts(chat));
	}

	@Test
	public void historyShowsTheLatest12AndOlderOnesAtTheTop() {
		AppServer.Client alice = server.client().signUp("alice103", "secret12", "Alice", 2);
		appLoggedIn("bobby103", "Bob");
		List<String> sent = new ArrayList<>();
		for (int i = 1; i <= 15; i++) {
			sent.add("m" + i);
			chats.sendText(alice, "bobby103", "m" + i);
			int n = i;
			assertTrue("m" + n, until(() -> MessageManager.getInstance().getUnreadCount() == n, 10000));
		}
		SingleChatMessageList chat = openChat("alice103", "Alice");
		assertTrue(until(() -> bubbleTexts(chat).size() == 12, 3000));
		assertEquals(sent.subList(3, 15), bubbleTexts(chat));

		// the user scrolls to the top of a 400 px high list and stops there
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		for (int pass = 0; pass < 2; pass++) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 400);
			list.setSelection(0);
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 400);
		((AbsListView.OnScrollListener) list.getAdapter()).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(until(() -> bubbleTexts(chat).size() == 15, 3000));
		assertEquals(sent, bubbleTexts(chat));
	}

	@Test
	public void aBlockFailsTheSendAndLocksTheInputAndAnOngoingTalkIsWhitelisted() {
		AppServer.Client alice = server.client().signUp("alice104", "secret12", "Alice", 2);
		AppServer.Client carol = server.client().signUp("carol104", "secret12", "Carol", 2);
		appLoggedIn("bobby104", "Bob");
		SingleChatMessageList chat = openChat("alice104", "Alice");
		JsonObject pullBlack = new JsonObject();
		pullBlack.addProperty("uname", "bobby104");
		pullBlack.addProperty("type", 1);
		assertEquals(0, alice.post("/recommended/dislike", pullBlack).errno());
		send(chat, "still there?");
		assertTrue(until(() -> shows(bubble(chat, "still there?"), R.id.img_chat_error), 5000));
		assertTrue(AppHost.waitForText(chat, chat.getString(R.string.pullbacked), 2000));
		assertTrue(chats.between("bobby104", "alice104").isEmpty());

		SingleChatMessageList blocked = openChat("alice104", "Alice");
		EditText input = (EditText) blocked.findViewById(R.id.et_chat);
		assertTrue(until(() -> !input.isEnabled(), 3000));
		assertEquals(View.VISIBLE, blocked.findViewById(R.id.layout_layer).getVisibility());
		input.setText("let me in");
		blocked.findViewById(R.id.btn_im_send).performClick();
		AppHost.run(50);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

		chats.sendText(carol, "bobby104", "hey");
		assertFalse(AppPrefs.isInWhiteList("carol104"));
		openChat("carol104", "Carol");
		assertTrue(until(() -> AppPrefs.isInWhiteList("carol104"), 3000));
	}

	@Test
	public void aStatusCardArrivesWithItsSubtype() {
		AppServer.Client alice = server.client().signUp("alice105", "secret12", "Alice", 2);
		appLoggedIn("bobby105", "Bob");
		JsonObject card = new JsonObject();
		card.addProperty("to", "bobby105@im.dating.example");
		card.addProperty("contentType", 11);
		card.addProperty("body", "{\"content\":\"nice photo\"}");
		assertEquals(0, alice.post("/message/send", card).errno());
		assertTrue(until(() -> MessageManager.getInstance().getUnreadCount() == 1, 10000));
		AlravanMsg got = MessageManager.getInstance().getMessages("alice105@im.dating.example", 0, 12).get(0);
		assertEquals(11, got.getContentType());
		assertEquals("{\"content\":\"nice photo\"}", got.getJsonText());
	}
}

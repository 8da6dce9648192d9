/*
 * Drives the one-to-one chat screen against the test server. A second account posts through
 * server.client() and chats, while the logged-in user works the screen through send, bubble and
 * bubbleTexts. bubble and shows read what the list has laid out, such as the sending spinner or
 * the error icon on a row. bubbleTexts reads the adapter's items, so it also covers rows that are
 * off screen. Each test signs up its own numbered user names, so messages left on the server or in
 * MessageManager by earlier tests do not mix with its own.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.util.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

/** The chat screen: history, send text, the status of each message, retry, chat check. */
public class ChatTest extends ServerTest {

	/** Types text into the chat keyboard and taps send. */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat)).setText(text);
		// The text is set before the click because the send handler reads the field; passing ""
		// exercises the empty-input path.
		chat.findViewById(R.id.btn_im_send).performClick();
	}

	/** The shown bubble whose text is text, or null. */
	static View bubble(Activity chat, String text) {
		// Only rows that exist as child views after laidOut are searched, so a bubble outside the
		// laid-out area yields null; callers poll with untilServed until it appears.
		ListView list = laidOut((ListView) chat.findViewById(R.id.chat_list_list), 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (AppHost.texts(row).contains(text)) {
				return row;
			}
		}
		return null;
	}

	/**
	 * A null bubble counts as not showing, so a poll can start before the row exists.
	 */
	static boolean shows(View bubble, int id) {
		return bubble != null && bubble.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The texts of the chat bubbles in order. */
	static List<String> bubbleTexts(Activity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only items of content type 0 are collected, so other kinds, such as the type 11 card
			// in the last test, never appear in this list.
			if (item instanceof AlravanMsg && ((AlravanMsg) item).getContentType() == 0) {
				out.add(((AlravanMsg) item).getMsgText());
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- tests

	@Test
	public void replyTurnsFromSendingToSentAndReachesTheOtherSide() {
		AppServer.Client alice = server.client().signUp("alice101", "secret12", "Alice", 2);
		pushLoggedIn("bobby101", "Bob");
		chats.sendText(alice, "bobby101", "hello");
		assertTrue(untilServed(() -> MessageManager.getInstance().getUnreadCount() == 1, 5000));
		SingleChatMessageList chat = openChat("alice101", "Alice");
		assertTrue(untilServed(() -> bubble(chat, "hello") != null, 3000));

		// An empty message must start no service and must add no bubble; the list still holds only
		// "hello".
		send(chat, "");
		AppHost.run(50);
		assertEquals(null, shadowOf(app()).peekNextStartedService());
		assertEquals(List.of("hello"), bubbleTexts(chat));

		send(chat, "hi");
		// The input is cleared by the send tap itself, before any server answer.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat)).getText().toString());
		AppHost.run(50);
		// Checked 50 ms after the tap, before the server has answered, so the new row still shows
		// its loading spinner.
		assertTrue("sending", shows(bubble(chat, "hi"), R.id.pb_send_loading));
		assertTrue(untilServed(() -> !shows(bubble(chat, "hi"), R.id.pb_send_loading), 5000));
		assertFalse(shows(bubble(chat, "hi"), R.id.img_chat_error));
		// The server holds exactly one message from bob to alice, so the reply was delivered once
		// and not twice.
		assertEquals(1, chats.between("bobby101", "alice101").size());
		assertEquals("hi", chats.between("bobby101", "alice101").get(0).body);
		assertEquals(List.of("hello", "hi"), bubbleTexts(chat));
	}

	@Test
	public void anOpenChatComingBackFromThePauseRaisesNoNotification() {
		AppServer.Client alice = server.client().signUp("alice106", "secret12", "Alice", 2);
		pushLoggedIn("bobby106", "Bob");
		ActivityController<SingleChatMessageList> chat = Robolectric.buildActivity(SingleChatMessageList.class,
				chatIntent("alice106", "Alice")).setup();
		// the camera or the gallery is opened from the chat and closed again
		chat.pause().resume();
		// The message arrives after the pause and resume, so the screen must count as open again
		// for it.
		chats.sendText(alice, "bobby106", "still here");
		assertTrue(untilServed(() -> bubble(chat.get(), "still here") != null, 5000));
		// a notification would follow the bubble
		AppHost.run(1000);
		// Every posted notification is checked, and any whose ticker carries the text fails the
		// test.
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			assertFalse(String.valueOf(n.tickerText).contains("still here"));
		}
	}

	@Test
	public void sendWhileServerIsDownFailsAndRetrySendsIt() {
		server.client().signUp("alice102", "secret12", "Alice", 2);
		pushLoggedIn("bobby102", "Bob");
		SingleChatMessageList chat = openChat("alice102", "Alice");
		// The outage is lifted in the finally block, so later tests find the server up even if
		// this wait fails.
		server.setDown(true);
		try {
			send(chat, "anyone?");
			assertTrue(untilServed(() -> shows(bubble(chat, "anyone?"), R.id.img_chat_error), 5000));
		} finally {
			server.setDown(false);
		}
		// Nothing reached the server while it was down.
		assertTrue(chats.between("bobby102", "alice102").isEmpty());
		// Tapping the error icon resends the failed message.
		bubble(chat, "anyone?").findViewById(R.id.img_chat_error).performClick();
		assertTrue(untilServed(() -> chats.between("bobby102", "alice102").size() == 1, 5000));
		assertTrue(untilServed(() -> !shows(bubble(chat, "anyone?"), R.id.img_chat_error)
				&& !shows(bubble(chat, "anyone?"), R.id.pb_send_loading), 5000));
		// The resend reuses the failed bubble rather than adding a second one, so the list still
		// holds one entry.
		assertEquals(List.of("anyone?"), bubbleTexts(chat));
	}

	@Test
	public void historyShowsTheLatest12AndOlderOnesAtTheTop() {
		AppServer.Client alice = server.client().signUp("alice103", "secret12", "Alice", 2);
		pushLoggedIn("bobby103", "Bob");
		List<String> sent = new ArrayList<>();
		// Waiting after each send until the unread count reaches i keeps the 15 messages stored in
		// sending order.
		for (int i = 1; i <= 15; i++) {
			sent.add("m" + i);
			chats.sendText(alice, "bobby103", "m" + i);
			int n = i;
			assertTrue("m" + n, untilServed(() -> MessageManager.getInstance().getUnreadCount() == n, 10000));
		}
		SingleChatMessageList chat = openChat("alice103", "Alice");
		assertTrue(untilServed(() -> bubbleTexts(chat).size() == 12, 3000));
		// subList(3, 15) is m4 to m15, the latest 12 of the 15.
		assertEquals(sent.subList(3, 15), bubbleTexts(chat));

		// the user scrolls to the top of a 400 px high list and stops there
		ListView list = (ListView) chat.findViewById(R.id.chat_list_list);
		for (int pass = 0; pass < 2; pass++) {
			laidOut(list, 400).setSelection(0);
		}
		// The adapter doubles as the list's scroll listener. An idle state with the list at its
		// top makes it load the 3 older messages, giving m1 to m15 in order.
		laidOut(list, 400);
		((AbsListView.OnScrollListener) list.getAdapter()).onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(untilServed(() -> bubbleTexts(chat).size() == 15, 3000));
		assertEquals(sent, bubbleTexts(chat));
	}

	@Test
	public void aBlockFailsTheSendAndLocksTheInputAndAnOngoingTalkIsWhitelisted() {
		AppServer.Client alice = server.client().signUp("alice104", "secret12", "Alice", 2);
		AppServer.Client carol = server.client().signUp("carol104", "secret12", "Carol", 2);
		pushLoggedIn("bobby104", "Bob");
		SingleChatMessageList chat = openChat("alice104", "Alice");
		JsonObject pullBlack = new JsonObject();
		pullBlack.addProperty("uname", "bobby104");
		pullBlack.addProperty("type", 1);
		// Alice posts a type 1 dislike of bob; errno 0 means the server accepted it, and from then
		// on bob's sends to her fail.
		assertEquals(0, alice.post("/recommended/dislike", pullBlack).errno());
		send(chat, "still there?");
		assertTrue(untilServed(() -> shows(bubble(chat, "still there?"), R.id.img_chat_error), 5000));
		// The failure also shows the pullbacked string on screen.
		assertTrue(AppHost.waitForText(chat, chat.getString(R.string.pullbacked), 2000));
		assertTrue(chats.between("bobby104", "alice104").isEmpty());

		// A fresh chat screen with alice checks that the blocked state is applied when the chat
		// opens.
		SingleChatMessageList blocked = openChat("alice104", "Alice");
		EditText input = (EditText) blocked.findViewById(R.id.et_chat);
		assertTrue(untilServed(() -> !input.isEnabled(), 3000));
		assertEquals(View.VISIBLE, blocked.findViewById(R.id.layout_layer).getVisibility());
		input.setText("let me in");
		blocked.findViewById(R.id.btn_im_send).performClick();
		AppHost.run(50);
		// With the input locked, the send tap starts no service.
		assertEquals(null, shadowOf(app()).peekNextStartedService());

		chats.sendText(carol, "bobby104", "hey");
		// Carol has written, but she is not on the white list until bob opens her chat.
		assertFalse(AppPrefs.isInWhiteList("carol104"));
		openChat("carol104", "Carol");
		assertTrue(untilServed(() -> AppPrefs.isInWhiteList("carol104"), 3000));
	}

	@Test
	public void aStatusCardArrivesWithItsSubtype() {
		AppServer.Client alice = server.client().signUp("alice105", "secret12", "Alice", 2);
		pushLoggedIn("bobby105", "Bob");
		JsonObject card = new JsonObject();
		// The card goes straight to /message/send with content type 11 and a JSON body, instead of
		// through the chats helper.
		card.addProperty("to", "bobby105@im.dating.example");
		card.addProperty("contentType", 11);
		card.addProperty("body", "{\"content\":\"nice photo\"}");
		assertEquals(0, alice.post("/message/send", card).errno());
		assertTrue(untilServed(() -> MessageManager.getInstance().getUnreadCount() == 1, 10000));
		// Reads the conversation from the store at offset 0 with a page size of 12; the card is
		// the only message in it.
		AlravanMsg got = MessageManager.getInstance().getMessages("alice105@im.dating.example", 0, 12).get(0);
		assertEquals(11, got.getContentType());
		assertEquals("{\"content\":\"nice photo\"}", got.getJsonText());
	}
}

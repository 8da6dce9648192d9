/*
 * Drives the main screen's third tab against the embedded server. Alice signs up on the server
 * side, and Bob is set up on the phone through pushLoggedIn. Chats Alice sends must then appear as
 * session rows, and the tests check the rows' text, the badges, the notification, opening a
 * session and deleting one. talkTab and row are shared by both tests. row only sees the child
 * views the list has created, so tests poll until a row exists before acting on it.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alravan.jy.json.Profile;
import com.alravan.jy.message.MessageManager;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.SingleChatMessageList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AppServer;

/** Tab 3: the chat sessions from the local store, with unread badges; open one; delete one. */
public class TalkTabTest extends ServerTest {

	/** B's main screen on the talk tab. */
	private static MainUiActivity talkTab() {
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		// The tab is chosen by clicking its view as a user would, and the short run after it gives
		// the click's work time to happen before callers read the screen.
		main.findViewById(R.id.tab3).performClick();
		AppHost.run(100);
		return main;
	}

	/** The session row showing nickname (row 0 is the visitor row), or null. */
	private static View row(Activity main, String nickname) {
		ListView list = laidOut((ListView) main.findViewById(R.id.ListView01), 800);
		// Starts at 1 to pass over the visitor row, and compares the nickname text exactly, so the
		// first matching session row is returned.
		for (int i = 1; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (nickname.equals(((TextView) row.findViewById(R.id.txt_nickname)).getText().toString())) {
				return row;
			}
		}
		// getChildCount counts only the child views the list has created, so a session beyond them
		// also gives null.
		return null;
	}

	@Test
	public void incomingChatsListTheSenderWithUnreadBadgeAndNotification() {
		AppServer.Client alice = server.client().signUp("alice201", "secret12", "Alice", 2);
		pushLoggedIn("bobby201", "Bob");
		MainUiActivity main = talkTab();

		chats.sendText(alice, "bobby201", "hello");
		// Both Alice's nickname cell and the message text must be on screen, and the wait allows
		// up to 10000 ms.
		assertTrue(untilServed(() -> AppHost.texts(main).contains("Alice | ") && AppHost.texts(main).contains("hello"), 10000));
		chats.sendText(alice, "bobby201", "second");
		assertTrue(untilServed(() -> AppHost.texts(main).contains("second"), 10000));

		View row = row(main, "Alice");
		assertEquals("second", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
		// txt_msgtype shows the session's unread count here: two messages from Alice, neither
		// opened, give 2.
		assertEquals("2", ((TextView) row.findViewById(R.id.txt_msgtype)).getText().toString());
		// the tab's badge counts every unread message: Alice's two and the greeting of a first login
		assertEquals("3", ((TextView) main.findViewById(R.id.tab3Decorate)).getText().toString());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The test expects the notification under id 1, and its ticker pairs the sender's nickname
		// with the newest text, so after two messages it shows the second.
		Notification n = shadowOf(nm).getNotification(1);
		assertNotNull(n);
		assertEquals("Alice : second", String.valueOf(n.tickerText));
	}

	@Test
	public void aSessionOpensItsChatAndLongPressDeletesIt() {
		AppServer.Client alice = server.client().signUp("alice202", "secret12", "Alice", 2);
		pushLoggedIn("bobby202", "Bob");
		chats.sendText(alice, "bobby202", "hello");
		// Waiting for the unread count first means the tab opens with Alice's session already in
		// the store.
		assertTrue(untilServed(() -> MessageManager.getInstance().getUnreadCount() == 1, 10000));
		MainUiActivity main = talkTab();
		assertTrue(untilServed(() -> row(main, "Alice") != null, 5000));

		row(main, "Alice").performClick();
		// The row click must start the chat screen within 1000 ms, and its extra_from profile must
		// carry Alice's full jid.
		Activity chat = AppHost.next(1000);
		assertTrue(chat instanceof SingleChatMessageList);
		assertEquals("alice202@im.dating.example", ((Profile) chat.getIntent().getSerializableExtra("extra_from")).jid);
		assertTrue(untilServed(() -> ChatTest.bubble(chat, "hello") != null, 3000));
		chat.finish();

		// Long press opens a menu in which item 0 is taken, and the positive button of the dialog
		// that follows confirms the delete.
		row(main, "Alice").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHost.run(50);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		assertNull(row(main, "Alice"));
		assertEquals(1, MessageManager.getInstance().getChatSessions().size()); // the greeting's
		// The session's stored messages are gone as well as its row.
		assertTrue(MessageManager.getInstance().getMessages("alice202@im.dating.example", 0, 12).isEmpty());
		// Before the delete the badge counted Alice's one unread plus the greeting, so now only
		// the greeting's 1 remains.
		assertEquals("1", ((TextView) main.findViewById(R.id.tab3Decorate)).getText().toString());
	}
}

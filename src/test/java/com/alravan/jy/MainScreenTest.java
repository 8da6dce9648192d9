/*
 * Checks the main screen after login: switching between the five tabs, the unread and news marks
 * on the tabs, the double-Back exit, the score menu, and loading the user's own profile with a
 * single check-in. Every test enters through open, which logs in, records an earlier login, starts
 * MainUiActivity and runs the looper for 1.5 s so the first loads finish before any assertion.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alravan.jy.message.MessageManager;
import com.alravan.jy.service.MessagePacketListener;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.ScoreActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen after login: its five tabs, the badges, Back twice, the menu, own profile and check-in. */
public class MainScreenTest extends ServerTest {

	/** A user who has logged in before (greeting shown) opens the main screen. */
	static MainUiActivity open(String uname) {
		return open(uname, new Intent(app(), MainUiActivity.class));
	}

	static MainUiActivity open(String uname, Intent intent) {
		loggedIn(uname, uname);
		// The login is recorded before the start, so the screen opens as it does for a returning
		// user.
		AppPrefs.markLoggedIn(uname);
		MainUiActivity main = (MainUiActivity) AppHost.start(intent);
		AppHost.run(1500);
		return main;
	}

	@Test
	public void eachTabShowsItsFragmentAndHidesTheOthers() {
		MainUiActivity main = open("tabs0001");
		int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5};
		String[] tags = {"tabinfo_f", "match_f", "talk_f", "crowd_f", "myself_f"};
		Fragment[] first = new Fragment[5];
		// Two rounds: the first records the fragment each tab shows, and the second checks that
		// the same instance comes back.
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < 5; i++) {
				main.findViewById(tabs[i]).performClick();
				AppHost.run(200);
				for (int j = 0; j < 5; j++) {
					Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[j]);
					if (j == i) {
						assertTrue(tags[j], f.isVisible());
						if (round == 0) {
							first[i] = f;
						}
						assertSame(first[i], f); // added once, then shown again
					} else {
						// A tab that has not been opened yet may have no fragment at all;
						// otherwise its fragment must be hidden.
						assertTrue(tags[j], f == null || f.isHidden());
					}
				}
			}
		}
	}

	@Test
	public void incomingMessagesMatchAndPraiseMarkTheTabs() {
		MainUiActivity main = open("badge001");
		View unread = main.findViewById(R.id.tab3Decorate);
		// the message store outlives the app between tests in one JVM: count on from what it holds
		String two = String.valueOf(MessageManager.getInstance().getUnreadCount() + 2);
		// Packets go straight into the listener, without a live connection.
		MessagePacketListener push = new MessagePacketListener();
		for (String text : new String[] {"hello", "are you there"}) {
			// The two chat messages raise the unread count by 2 above the baseline.
			Message chat = new Message("badge001@im.dating.example", Message.Type.chat);
			chat.setFrom("bob00001@im.dating.example");
			chat.setBody(text);
			push.processPacket(chat);
		}
		Message newMatch = new Message("badge001@im.dating.example", Message.Type.normal);
		// A normal message with an empty subtype should light the tab 1 mark, and the sys_praise
		// one the tab 5 mark.
		newMatch.setProperty("subtype", "");
		newMatch.setBody("{\"content\":\"You have a new match\"}");
		push.processPacket(newMatch);
		Message praise = new Message("badge001@im.dating.example", Message.Type.normal);
		praise.setProperty("subtype", "sys_praise");
		praise.setBody("{\"content\":\"Bob praised you\"}");
		push.processPacket(praise);
		TextView count = (TextView) unread;
		View match = main.findViewById(R.id.tab1Decorate);
		View praised = main.findViewById(R.id.tab5Decorate);
		// The result of the wait is ignored; the assertions that follow show which mark is
		// missing.
		until(() -> two.contentEquals(count.getText()) && match.isShown() && praised.isShown(), 5000);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals(two, count.getText().toString());
		assertEquals(View.VISIBLE, match.getVisibility());
		assertEquals(View.VISIBLE, praised.getVisibility());
	}

	@Test
	public void aNewerStatusOnTheServerMarksTheTabWhileAnotherTabShows() {
		// Another member posts a status before this user logs in.
		server.client().signUp("poster01", "secret12", "Poster", 2).post("/statuses/add", "{\"content\":\"hi all\"}");
		// The screen opens on tab index 3, so the tab 5 mark has to appear while another tab is
		// showing.
		Intent crowdTab = new Intent(app(), MainUiActivity.class).putExtra("tab_index", 3);
		MainUiActivity main = open("poll0001", crowdTab);
		View mark = main.findViewById(R.id.tab5Decorate);
		until(mark::isShown, 5000);
		assertEquals(View.VISIBLE, mark.getVisibility());
	}

	@Test
	public void backOnceWarnsBackTwiceExitsAndTheWarningExpires() {
		MainUiActivity main = open("back0001");
		main.onBackPressed();
		assertEquals(TextConstants.pressBackAgainToExit.toString(), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Idles for 7000 ms, past the window in which a second Back would exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
		main.onBackPressed(); // the window has passed: it asks again
		assertFalse(main.isFinishing());
		main.onBackPressed();
		// Two presses inside one window finish the screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void scoreMenuOpensTheScoreScreen() {
		MainUiActivity main = open("score001");
		main.onOptionsItemSelected(menuItem(R.id.menu_score));
		assertTrue(AppHost.next(2000) instanceof ScoreActivity);
	}

	@Test
	public void firstOpenLoadsTheOwnProfileAndChecksInOnce() {
		MainUiActivity main = open("prof0001");
		assertFalse(main.isFinishing());
		assertEquals("prof0001", AppPrefs.loadUser().nickname);
		// The first open records a check-in on the server.
		assertTrue(server.member("prof0001").earned.containsKey("checkin"));
		int total = server.member("prof0001").total();
		AppHost.start(new Intent(app(), MainUiActivity.class));
		AppHost.run(1000);
		// A second start of MainUiActivity leaves the points total unchanged, so the check-in is
		// not repeated.
		assertEquals(total, server.member("prof0001").total());
	}
}

/*
 * Tests the second tab's recommendation pager against members built by member. Partner conditions
 * decide which women the server recommends; they are set either through FilterActivity in mode 2
 * or by posting to /profile/match. Each pager page is tagged with its RecUser, which page uses to
 * find a card by nickname. Dislike, the server-down path and the profile-completeness dialog are
 * all driven through the views of those pages.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.RecUser;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.PublicNoticeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;

import server.AppServer;
import server.Model.Member;

/** Tab 2: today's recommendations, dislike, partner conditions. */
public class MatchTabTest extends ServerTest {

	/** Signs a member up with a gender, an age and a filled profile (height 165, 本科, 5000～10000, 未婚, 朝阳区). */
	static AppServer.Client member(String uname, String nickname, int gender, int age) {
		AppServer.Client c = server.client().signUp(uname, "secret12", nickname, gender);
		synchronized (server) {
			Member m = server.member(uname);
			// The birthday is age years and one day back, so the member turned age yesterday.
			m.birthday = LocalDate.now().minusYears(age).minusDays(1).toString();
			m.height = 165;
			m.edu = 4;
			m.incoming = 3;
			m.marriage = 1;
			m.city = 110105;
		}
		return c;
	}

	/** The page of the pager that shows nickname. */
	static View page(ViewPager pager, String nickname) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only pages the pager has created as children are searched, so a page it has not
			// built yet yields null.
			if (nickname.equals(((RecUser) pager.getChildAt(i).getTag()).nickname)) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/** me (a man of 30) wants women aged minAge..minAge+1; she fits; the match tab shows her. */
	static MainUiActivity matchTab(String me, int minAge, String she, String nickname) {
		// Gender 2 with ages minAge to minAge + 1 is posted first; she then signs up aged exactly
		// minAge, so she fits the conditions.
		member(me, "Me", 1, 30).post("/profile/match", "{\"gender\":2,\"minAge\":" + minAge + ",\"maxAge\":" + (minAge + 1) + "}");
		member(she, nickname, 2, minAge);
		loggedIn(me, "Me");
		profileLoaded();
		MainUiActivity main = mainScreen(1).get();
		assertTrue(AppHost.waitForText(main, nickname, 5000));
		return main;
	}

	@Test
	public void setConditionsThenSwipeAndDislike() {
		AppServer.Client me = member("match101", "Me", 1, 30);
		member("match102", "Anna", 2, 25);
		member("match103", "Bella", 2, 28);
		// Carla, at 40, falls outside the 20 to 30 range set below; Anna (25) and Bella (28) fall
		// inside it.
		member("match104", "Carla", 2, 40);
		loggedIn("match101", "Me");
		profileLoaded();
		ActivityController<MainUiActivity> main = mainScreen(1);
		View setConditions = main.get().findViewById(R.id.matchSetConditionLayout);
		assertNotNull(setConditions);
		setConditions.performClick();
		// The main screen is paused and stopped, as when the filter covers it, and is restarted
		// after the filter saves.
		main.pause().stop();

		Activity filter = AppHost.next(1000);
		assertTrue(filter instanceof FilterActivity);
		assertEquals(2, filter.getIntent().getIntExtra("edit_type", 0));
		((IcsSpinner) filter.findViewById(R.id.smallAge)).setSelection(20 - 18);
		((IcsSpinner) filter.findViewById(R.id.bigAge)).setSelection(30 - 18);
		// The ages 20 and 30 were chosen as index age minus 18.
		saveFilter(filter);
		AppHost.run(1500);
		assertTrue(filter.isFinishing());
		// Saving stores gender 2 in the member's match conditions on the server.
		assertEquals(2, server.member("match101").match.get("gender").getAsInt());

		main.restart().start().resume();
		assertTrue(AppHost.waitForText(main.get(), "Anna", 5000));
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.pager);
		// Two recommendations: Anna and Bella.
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to the second page brings Bella's card on screen.
		pager.setCurrentItem(1);
		AppHost.run(200);
		assertTrue(AppHost.texts(main.get()).contains("Bella"));

		page(pager, "Bella").findViewById(R.id.matchDelView).performClick();
		AppHost.run(1500);
		// One page is left after the dislike, and it shows Anna.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(AppHost.texts(main.get()).contains("Anna"));
		// The server no longer recommends Bella.
		assertFalse(me.get("/recommended/list").body.contains("Bella"));
	}

	@Test
	public void dislikeTheServerRefusesKeepsThePage() {
		MainUiActivity main = matchTab("match201", 31, "match202", "Dora");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The outage is lifted in the finally block, so later tests find the server up.
		server.setDown(true);
		try {
			page(pager, "Dora").findViewById(R.id.matchDelView).performClick();
			assertTrue(AppHost.waitForText(main, "提交失败", 3000));
		} finally {
			server.setDown(false);
		}
		// The refused dislike keeps Dora's page.
		assertEquals(1, pager.getAdapter().getCount());
		// The server still recommends Dora.
		assertTrue(server.client().signUp("match201", "secret12", "Me", 1).get("/recommended/list").body.contains("Dora"));
	}

	@Test
	public void tappingAPhotoAsksForACompleteProfileFirst() {
		MainUiActivity main = matchTab("match301", 33, "match302", "Emma");
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		// no voice intro and no avatar yet: the dialog's positive button leads to tab 5
		page(pager, "Emma").findViewById(R.id.matchImageView).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.match_lack_profile), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(300);
		// The positive button switches to tab 5.
		assertEquals(R.id.tab5, ((RadioGroup) main.findViewById(R.id.tabGroup)).getCheckedRadioButtonId());

		// once the profile is complete the photo opens the user's page
		synchronized (server) {
			// Filling icon and audio1 on the server, under its lock, completes the profile.
			Member m = server.member("match301");
			m.icon = "/icon/match301.jpg";
			m.audio1 = "/audio/match301.amr";
		}
		// Reloads the own profile so the app sees the filled fields before returning to tab 1.
		SelfProfileManager.getInstance().loadMyProfile(1);
		main.selectTabByIndex(1);
		AppHost.run(300);
		page(pager, "Emma").findViewById(R.id.matchImageView).performClick();
		Activity profile = AppHost.next(2000);
		assertTrue(profile instanceof PublicNoticeActivity);
		assertEquals(server.member("match302").id, profile.getIntent().getLongExtra("userid_key", 0));
	}
}

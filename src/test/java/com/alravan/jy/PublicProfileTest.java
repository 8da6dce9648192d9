/*
 * Robolectric tests of the profile screen a member sees for someone else. other signs up a second
 * member through a server client and uploads an avatar and two photos; loggedIn sets up the
 * viewing member; openProfile starts PublicNoticeActivity with the target's id and avatar URL and
 * waits for the nickname. Tests then click the action buttons, follow the dialogs and the
 * activities started next through AppHost and Robolectric shadows, and check both the screen and
 * server state. loadCities runs before each test so that city code 110105 can show as 朝阳区.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;

import java.time.Clock;
import java.time.Duration;

import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.shared.SharedActivity;
import com.alravan.util.AppPrefs;
import com.alravan.jy.ui.OgleActivity;
import com.alravan.jy.ui.PublicNoticeActivity;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.ui.StatuViewSingleActivity;
import com.alravan.jy.ui.ViewPhotosActivity;
import com.alravan.jy.ui.ZanOptionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

/** Another user's profile: info, photos, praise, gifts, block, share and chat. */
public class PublicProfileTest extends ServerTest {

	/**
	 * Fills the city table before each test, as the main screen expects it already loaded.
	 */
	@Before
	public void loadCities() {
		citiesLoaded();
	}

	/** B through the server: city 朝阳区 (110105), an avatar and two photos uploaded. */
	static AppServer.Client other(String uname) throws Exception {
		// Everything goes through the server's own API, as a second phone would send it, so the
		// profile screen reads real server data.
		AppServer.Client b = server.client().signUp(uname, "secret12", "Nick" + uname, 2);
		b.post("/profile/update", "{\"nickname\":\"Nick" + uname + "\",\"city\":110105,\"height\":165,\"birthday\":\"1995-05-01\"}");
		// upload returns the stored path, which icon/update then sets as the avatar; errno 0 means
		// the server accepted it.
		String icon = upload(b, "/v2/upload/pic/icon", "image/jpeg", new byte[] {1, 2, 3});
		assertEquals(0, b.post("/profile/icon/update", "{\"path\":\"" + icon + "\"}").errno());
		upload(b, "/v2/upload/pic/photo", "image/jpeg", new byte[] {4, 5, 6});
		upload(b, "/v2/upload/pic/photo", "image/jpeg", new byte[] {7, 8, 9});
		return b;
	}

	/** Opens B's profile as the match and search lists do (AppUtils.startPublicNotice). */
	static PublicNoticeActivity openProfile(String uname) {
		Intent intent = new Intent(app(), PublicNoticeActivity.class);
		// The id is taken from the server's member record, and the avatar URL is built from its
		// icon path.
		intent.putExtra("userid_key", server.member(uname).id);
		intent.putExtra("avatar_url", "http://cdn.example" + server.member(uname).icon);
		PublicNoticeActivity pn = (PublicNoticeActivity) AppHost.start(intent);
		// The nickname appearing is the sign that the profile load has finished.
		assertTrue(AppHost.waitForText(pn, "Nick" + uname, 5000));
		return pn;
	}

	/**
	 * The dialog most recently shown in the app, as recorded by ShadowDialog.
	 */
	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void profileShowsNicknamePhotosCityLastLoginAndReceivedGifts() throws Exception {
		// The server clock runs 10 days behind while the other member signs up, so the join date
		// and last login are both 10 days old; the clock is reset right after.
		server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-10)));
		AppServer.Client bob = other("bobby001"); // joined and last logged in 10 days ago
		server.setClock(Clock.systemDefaultZone());
		bob.post("/statuses/add", "{\"content\":\"周末去爬山\"}");
		bob.post("/profile/match", "{\"gender\":1,\"minAge\":25,\"maxAge\":30,\"minHeight\":170,\"maxHeight\":185,"
				+ "\"lowestEdu\":1,\"trade\":0,\"marriage\":0,\"minIncoming\":1}"); // as FilterFragment.buildDemand fills it
		AppServer.Client carl = server.client().signUp("carl0001", "secret12", "Carl", 1);
		// A third member sends one gift, so the received-gifts grid has exactly one entry.
		carl.post("/credits/gift/send", "{\"jid\":\"bobby001@im.dating.example\",\"giftid\":2}");
		loggedIn("alice001", "alice001");
		PublicNoticeActivity pn = openProfile("bobby001");
		assertTrue(AppHost.waitForText(pn, "25-30岁", 2000)); // B's wishes for a partner (/profile/match/info)
		String texts = AppHost.texts(pn);
		assertTrue(texts, texts.contains("朝阳区") && texts.contains("加入10天") && texts.contains("最近登录：一周前"));
		GridView grid = (GridView) pn.findViewById(R.id.pnPhotosGridView);
		// One slot for the icon, two for the photos and one placeholder, whose item is the string
		// "null_url".
		assertEquals(4, grid.getAdapter().getCount()); // icon + 2 photos + 1 placeholder
		assertEquals("null_url", grid.getAdapter().getItem(3));
		GridView gifts = (GridView) pn.findViewById(R.id.pn_list_grid_view);
		assertEquals(1, gifts.getAdapter().getCount());
		gifts.performItemClick(null, 0, 0); // the gift's card
		assertEquals("巧克力", ((android.widget.TextView) latestDialog().findViewById(R.id.ogle_float_name)).getText().toString());
		assertEquals(20, server.member("carl0001").total());
		assertTrue(texts.contains("周末去爬山")); // the latest status card opens B's statuses
		pn.findViewById(R.id.public_statu).performClick();
		assertTrue(AppHost.next(1000) instanceof StatuViewSingleActivity);
	}

	@Test
	public void unknownUserShowsTheLoadErrorAndTheActionsStayOff() {
		loggedIn("alice009", "alice009");
		Intent intent = new Intent(app(), PublicNoticeActivity.class);
		// An id that no registered member has, so the load fails and the praise button is left
		// unclickable.
		intent.putExtra("userid_key", 4242L);
		PublicNoticeActivity pn = (PublicNoticeActivity) AppHost.start(intent);
		assertTrue(AppHost.waitForText(pn, "获取数据失败 请重试!", 3000));
		assertFalse(pn.findViewById(R.id.pnActionZanButton).isClickable());
	}

	@Test
	public void voiceIntroShowsItsLengthAndPlays() throws Exception {
		AppServer.Client bob = other("bobby008");
		byte[] amr;
		// A voice clip from the app's assets is uploaded and registered with length 15, which the
		// screen shows as "独白 15秒".
		try (java.io.InputStream in = app().getAssets().open("male_jianjie.amr")) {
			amr = in.readAllBytes();
		}
		String path = upload(bob, "/v2/upload/audio/mono/1", "audio/amr", amr);
		assertEquals(0, bob.post("/profile/audio/add/1", "{\"path\":\"" + path + "\",\"len\":15}").errno());
		loggedIn("alice008", "alice008");
		PublicNoticeActivity pn = openProfile("bobby008");
		assertTrue(AppHost.texts(pn).contains("独白 15秒"));
		// Media played from then on reports a length of 15000 ms, so the player can prepare the
		// downloaded clip.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15000, 0));
		com.alravan.jy.ui.view.CircleTimerView timer = (com.alravan.jy.ui.view.CircleTimerView) pn.findViewById(R.id.pnVoice1TimerView);
		timer.performClick();
		assertTrue(until(timer::isRunning, 5000)); // downloaded from the server and playing
		timer.performClick();
		assertFalse(timer.isRunning());
	}

	@Test
	public void tappingAPhotoOpensTheViewerAtThatIndex() throws Exception {
		other("bobby002");
		loggedIn("alice002", "alice002");
		PublicNoticeActivity pn = openProfile("bobby002");
		GridView grid = (GridView) pn.findViewById(R.id.pnPhotosGridView);
		// Tapping position 2 must open the viewer with its pager on page 2.
		grid.performItemClick(null, 2, 2);
		Activity viewer = AppHost.next(1000);
		assertTrue(viewer instanceof ViewPhotosActivity);
		assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void praiseRaisesTheCountOnceADay() throws Exception {
		AppServer.Client bob = other("bobby003");
		loggedIn("alice003", "alice003");
		PublicNoticeActivity pn = openProfile("bobby003");
		// Praise is sent twice: the first raises praise_total to 1, the second is refused with the
		// over-limit toast.
		for (int round = 0; round < 2; round++) {
			pn.findViewById(R.id.pnActionZanButton).performClick();
			Intent started = shadowOf(pn).getNextStartedActivityForResult().intent;
			ZanOptionsActivity zan = (ZanOptionsActivity) AppHost.start(started);
			zan.findViewById(R.id.zan_options_2).performClick();
			assertTrue(until(zan::isFinishing, 5000));
			// The praise screen's result is delivered by hand, since the shadows do not pass
			// results between activities on their own.
			shadowOf(pn).receiveResult(started, shadowOf(zan).getResultCode(), shadowOf(zan).getResultIntent());
			AppHost.run(100);
		}
		assertEquals(app().getString(R.string.pn_post_zan_over_limit),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, bob.get("/profile/info?u=bobby003").json().get("praise_total").getAsInt());
		assertTrue(AppHost.texts(pn).contains("有气质(1)"));
	}

	@Test
	public void giftTooDearShowsNotEnoughAndAffordableOneOpensTheChat() throws Exception {
		other("bobby004");
		loggedIn("alice004", "alice004");
		// The current user is set so the gift screen knows the viewer's score.
		App.getInstance().setCurrentUser(com.alravan.jy.api.SelfProfileManager.getInstance().loadMyProfile(1));
		PublicNoticeActivity pn = openProfile("bobby004");
		pn.findViewById(R.id.pnActionOgleButton).performClick();
		Activity ogle = AppHost.next(1000);
		assertTrue(ogle instanceof OgleActivity);
		GridView grid = (GridView) ogle.findViewById(R.id.ogle_list_grid_view);
		assertTrue(until(() -> grid.getAdapter().getCount() == 4, 3000)); // the catalogue from /gift/info
		// Sleeps just over a second so the grid takes the next tap.
		android.os.SystemClock.sleep(1100); // the grid ignores taps within a second of the last
		grid.performItemClick(null, 3, 3); // 钻戒, 100 > 50
		latestDialog().findViewById(R.id.ogle_card_float_btn).performClick();
		AppHost.run(200);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The viewer has 50 points and the ring costs 100, so 50 are missing.
		assertEquals("你当前有50积分，还差50积分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.next(1000) instanceof com.alravan.jy.ui.BuyScoreActivity); // "get score"
		android.os.SystemClock.sleep(1100);
		grid.performItemClick(null, 0, 0); // 玫瑰, 10
		latestDialog().findViewById(R.id.ogle_card_float_btn).performClick();
		Activity chat = AppHost.next(5000);
		assertTrue(String.valueOf(chat), chat instanceof SingleChatMessageList);
		// 50 points minus the 10 for the rose leaves 40.
		assertEquals(40, server.member("alice004").total());
		assertTrue(AppHost.waitForText(chat, "送你玫瑰", 2000)); // the gift message
	}

	@Test
	public void blockTakesBOutOfARecommendations() throws Exception {
		other("bobby006");
		AppServer.Client alice = loggedIn("alice006", "alice006");
		// A gender wish, so the other member first appears in the viewer's recommendations.
		alice.post("/profile/match", "{\"gender\":2}");
		assertTrue(alice.get("/recommended/list").body.contains("Nickbobby006"));
		PublicNoticeActivity pn = openProfile("bobby006");
		pn.findViewById(R.id.dropAway).performClick();
		latestDialog().findViewById(R.id.pullblack_pullblack).performClick();
		// Polls the server until the blocked member no longer appears in the recommendations.
		assertTrue(until(() -> !alice.get("/recommended/list").body.contains("Nickbobby006"), 5000));
	}

	@Test
	public void chatNeedsOwnIconAndHeightThenOpensTheChat() throws Exception {
		other("bobby007");
		AppServer.Client alice = loggedIn("alice007", "alice007");
		App.getInstance().setCurrentUser(com.alravan.jy.api.SelfProfileManager.getInstance().loadMyProfile(1));
		PublicNoticeActivity pn = openProfile("bobby007");
		pn.findViewById(R.id.pnActionChatButton).performClick();
		// Without an avatar and a height of their own the viewer only gets a dialog, and no chat
		// starts.
		assertTrue(latestDialog().isShowing()); // MatchAlertDialog: fill in the profile first
		assertNull(AppHost.next(200));
		latestDialog().dismiss();
		alice.post("/profile/update", "{\"nickname\":\"alice007\",\"height\":170}");
		String icon = upload(alice, "/v2/upload/pic/icon", "image/jpeg", new byte[] {1, 2, 3});
		alice.post("/profile/icon/update", "{\"path\":\"" + icon + "\"}");
		// The current user is reloaded after the profile changes so that the chat check sees the
		// new icon and height.
		App.getInstance().setCurrentUser(com.alravan.jy.api.SelfProfileManager.getInstance().loadMyProfile(1));
		pn.findViewById(R.id.pnActionChatButton).performClick();
		Activity chat = AppHost.next(2000);
		assertTrue(String.valueOf(chat), chat instanceof SingleChatMessageList);
	}

	@Test
	public void shareToWeChatSaysNotInstalledAndWeiboOpensTheEditScreen() throws Exception {
		other("bobby005");
		loggedIn("alice005", "alice005");
		PublicNoticeActivity pn = openProfile("bobby005");
		pn.findViewById(R.id.pnActionSharedButton).performClick();
		latestDialog().findViewById(R.id.shared_wx).performClick();
		assertTrue(AppHost.waitForText(pn, "微信还没有安装，请先安装微信客户端", 1000));
		pn.findViewById(R.id.pnActionSharedButton).performClick();
		latestDialog().findViewById(R.id.shared_weibo).performClick();
		AppHost.run(200); // no Weibo token: the sign-in starts, its stand-in fails, nothing is shared
		assertEquals(com.alravan.util.TextConstants.loginFailedRetry, ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.next(100));
		// with a Weibo token saved (a Weibo login or binding) and the avatar the list showed cached
		OauthAccessToken token = new OauthAccessToken();
		token.setToken("t0k3n");
		// The token expires one hour (3 600 000 ms) from now, so it counts as valid.
		token.setExpiresTime(System.currentTimeMillis() + 3600_000L);
		AppPrefs.saveOauthToken(pn, "weibo", token);
		// The avatar is put into the image cache under the same URL that openProfile passed in.
		cacheImage("http://cdn.example" + server.member("bobby005").icon);
		pn.findViewById(R.id.pnActionSharedButton).performClick();
		latestDialog().findViewById(R.id.shared_weibo).performClick();
		Activity shared = AppHost.next(2000);
		assertTrue(String.valueOf(shared), shared instanceof SharedActivity);
		String text = ((EditText) shared.findViewById(R.id.shared_edit_edit)).getText().toString();
		assertTrue(text, text.startsWith("昵称: Nickbobby005")); // the title goes in front when it is posted
		assertTrue(text, text.contains("城市: 朝阳区"));
		shadowOf(shared).clickMenuItem(R.id.menu_shared);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof android.app.ProgressDialog);
		AppHost.run(200);
		assertFalse(progress.isShowing()); // the stand-in's error ends the upload
	}

	/**
	 * Stores an 8x8 PNG in the image loader's disk cache under url, so a later lookup of that URL
	 * finds it without a download.
	 */
	static void cacheImage(String url) throws Exception {
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		com.alravan.util.ImageLoaderManager.getInstance().getImageLoader().getDiskCache()
				.save(url, new java.io.ByteArrayInputStream(png.toByteArray()), null);
	}
}

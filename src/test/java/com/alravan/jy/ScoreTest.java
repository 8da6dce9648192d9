package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.alravan.jy.json.AccountType;
import com.alravan.jy.json.OauthAccessToken;
import com.alravan.jy.ui.BaseFragmentActivity;
import com.alravan.jy.ui.BuyScoreActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.ScoreActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.time.Clock;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Score and coins: the score screen, the daily check-in, binding Weibo for points, buying score
 * through the Alipay stand-in (which answers unpaid) and the offer to install its plug-in.
 */
public class ScoreTest extends ServerTest {

	@After
	public void clearBuyScoreFlag() {
		// static: set by picking a product, it would turn "up" on any later screen into the buy screen
		BaseFragmentActivity.buyScoreFlag = 0;
	}

	/** A user who has logged in before opens the main screen, which loads the profile and checks in. */
	static MainUiActivity open(String uname) {
		loggedIn(uname, uname);
		AppPrefs.markLoggedIn(uname);
		return reopen();
	}

	/** Opens the main screen and waits until its profile load and check-in have run. */
	static MainUiActivity reopen() {
		int before = server.requests().size();
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		waitFor(() -> AppPrefs.hasUserInfo() && requestedSince(before, "/credits/award/checkin"));
		return main;
	}

	static boolean requestedSince(int before, String path) {
		List<String> all = server.requests();
		return String.join(" ", all.subList(before, all.size())).contains(path);
	}

	/** Runs the main looper until cond holds (at most 10 s), then a little longer for the screen to follow. */
	static void waitFor(BooleanSupplier cond) {
		assertTrue(until(cond, 10000));
		AppHost.run(200);
	}

	/** The main screen's menu item "积分". */
	static ScoreActivity scoreScreen(MainUiActivity main) throws Exception {
		return scoreScreen(() -> main.onOptionsItemSelected(menuItem(R.id.menu_score)));
	}

	static ScoreActivity scoreScreen(Runnable tap) throws Exception {
		// The JDK's hosts-file lookup reads the file through an interruptible channel, and a lookup
		// that fails is remembered for 10 s. ScoreFragment's first load is cancelled (with an
		// interrupt) when onResume starts the second, so its lookups must come from the cache.
		InetAddress.getAllByName("cdn.api.example");
		InetAddress.getAllByName("account.api.example");
		tap.run();
		ScoreActivity score = (ScoreActivity) AppHost.next(2000);
		AppHost.run(1000);
		return score;
	}

	/** The five score digits as shown, left to right. */
	static String digits(Activity a) {
		int[] ids = {R.id.myScoreView1, R.id.myScoreView2, R.id.myScoreView3, R.id.myScoreView4, R.id.myScoreView5};
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	static String text(Activity a, int itemId, int textId) {
		return ((TextView) a.findViewById(itemId).findViewById(textId)).getText().toString();
	}

	/** As MyselfFragment's score counter opens it (AppUtils.startActivityClearTop). */
	static BuyScoreActivity buyScreen() {
		Intent intent = new Intent(app(), BuyScoreActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return (BuyScoreActivity) AppHost.start(intent);
	}

	/** Taps "￥6" and waits for the pay page. */
	static void pickSix(BuyScoreActivity buy) {
		TextView six = (TextView) buy.findViewById(R.id.buy_score_item_1).findViewById(R.id.price_btn);
		assertEquals("￥6", six.getText().toString());
		six.performClick();
		AppHost.run(300);
		assertEquals("支付6元，获得120积分", ((TextView) buy.findViewById(R.id.pay_title)).getText().toString());
	}

	static void installSecurePay() {
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		shadowOf(app().getPackageManager()).installPackage(plugin);
	}

	/** Taps Pay as a user does, more than a second after the page opened (PayFragment ignores quicker taps). */
	static void tapPay(Activity buy) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		buy.findViewById(R.id.pay_btn).performClick();
	}

	@Test
	public void scoreScreenShowsTheServerScoreAndTheAwards() throws Exception {
		open("score001");
		BuyScoreActivity buy = buyScreen();
		// "免费积分" on the buy screen
		ScoreActivity score = scoreScreen(() -> buy.findViewById(R.id.free_score_btn).performClick());
		// 50 for registering and 5 for today's check-in, as /credits/info counts them
		assertEquals("00055", digits(score));
		// each way to earn shows the points of /update/v2/award.json, not the layout's defaults
		assertEquals("20", text(score, R.id.verify1ScoreView, R.id.scoreNumberTV));
		assertEquals("10", text(score, R.id.bindWeiboView, R.id.scoreNumberTV));
		assertEquals("05", text(score, R.id.todayLoginView, R.id.scoreNumberTV));
		assertEquals("绑定新浪微博", text(score, R.id.bindWeiboView, R.id.scoreDescriptionTV));
		assertEquals("每日登录（今日已领取）", text(score, R.id.todayLoginView, R.id.scoreDescriptionTV));
	}

	@Test
	public void checkInRaisesTheScoreOnceADay() throws Exception {
		assertEquals("00055", digits(scoreScreen(open("check001"))));
		assertEquals("00055", digits(scoreScreen(reopen())));
		server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(1)));
		try {
			assertEquals("00060", digits(scoreScreen(reopen())));
		} finally {
			server.setClock(Clock.systemDefaultZone());
		}
		assertEquals(Integer.valueOf(10), server.member("check001").earned.get("checkin"));
	}

	@Test
	public void bindingWeiboEarnsItsPointsOnceAndAnotherUsersWeiboIsRefused() throws Exception {
		server.client().signUp("weibo002", "secret12", "Other", 2).post("/user/binding", "{\"type\":\"weibo\",\"token\":\"wb-other\"}");
		ScoreActivity score = scoreScreen(open("weibo001"));
		// the Weibo SDK stand-in has no client to authorize with: it reports an error
		score.findViewById(R.id.bindWeiboView).performClick();
		AppHost.run(300);
		assertEquals(TextConstants.loginFailedRetry.toString(), ShadowToast.getTextOfLatestToast());

		// the SDK's answer with a token, as WeiboAuthCallback hands it on
		score.onWeiboAuthorized(new OauthAccessToken("wb-own", "3600", AccountType.WEIBO));
		assertTrue(AppHost.waitForText(score, "绑定微博成功，获得10积分", 3000));
		AppHost.run(300);
		assertEquals("00065", digits(score));
		assertEquals("已绑定新浪微博", text(score, R.id.bindWeiboView, R.id.scoreDescriptionTV));
		assertEquals("wb-own", server.member("weibo001").bound.get("weibo"));

		Crouton.cancelAllCroutons();
		int before = server.requests().size();
		score.onWeiboAuthorized(new OauthAccessToken("wb-own", "3600", AccountType.WEIBO));
		waitFor(() -> requestedSince(before, "/credits/info"));
		assertEquals("00065", digits(score));
		assertEquals(65, server.member("weibo001").total());

		score.onWeiboAuthorized(new OauthAccessToken("wb-other", "3600", AccountType.WEIBO));
		assertTrue(AppHost.waitForText(score, "该微博账号已绑定过其他账号", 3000));
		assertEquals(65, server.member("weibo001").total());
	}

	@Test
	public void buyingSixCreatesAnOrderAndTheUnpaidAnswerLeavesTheScore() {
		installSecurePay();
		open("buyer001");
		int score = App.getInstance().getCurrentUser().score;
		BuyScoreActivity buy = buyScreen();
		String shown = digits(buy);
		assertEquals(score, Integer.parseInt(shown));
		pickSix(buy);
		tapPay(buy);
		// the order is made on the server; the Alipay stand-in answers 6001: cancelled, unpaid
		waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.member("buyer001").orders.size());
		assertEquals(120, server.member("buyer001").orders.get(0).get("point").getAsInt());
		assertEquals(6, server.member("buyer001").orders.get(0).get("money").getAsInt());
		assertEquals(score, (int) App.getInstance().getCurrentUser().score);
		assertEquals(55, server.member("buyer001").total());
		buy.onBackPressed();
		AppHost.run(300);
		assertEquals(shown, digits(buy));
	}

	@Test
	public void withoutAnOrderNumberPayStops() {
		installSecurePay();
		open("buyer002");
		int score = App.getInstance().getCurrentUser().score;
		BuyScoreActivity buy = buyScreen();
		pickSix(buy);
		server.setDown(true);
		try {
			tapPay(buy);
			assertTrue(AppHost.waitForText(buy, "无法生成订单号，请稍后重试", 3000));
		} finally {
			server.setDown(false);
		}
		assertTrue(server.member("buyer002").orders.isEmpty());
		assertEquals(score, (int) App.getInstance().getCurrentUser().score);
	}

	@Test
	public void withoutTheSecurePayPluginTheInstallOfferShows() {
		open("buyer003");
		BuyScoreActivity buy = buyScreen();
		pickSix(buy);
		AppHost.run(500);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertTrue(offer.isShowing());
		assertEquals("安装提示", shadowOf(offer).getTitle().toString());
		// "确定" hands the plug-in apk to the system installer
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		tapPay(buy);
		AppHost.run(300);
		assertEquals("没有检测到安全支付环境，请按照指示安装支付宝安全支付APK", ShadowToast.getTextOfLatestToast());
		assertTrue(server.member("buyer003").orders.isEmpty());
	}
}

/*
 * Drives the app under Robolectric against the test server inherited from ServerTest and checks
 * the work that runs off-screen: connectivity broadcasts switching the push service and the
 * visitor feed between cached and live data, boot and shutdown handling of the push connection,
 * the update-check dialogs, the once-per-cooldown device and location report, and silent re-login
 * after a session expires. Tests share the helpers loggedInSaved, startedServices, checkForUpdate,
 * reportsOf and sendFirstGift. Because startedServices drains the started-service queue, tests
 * call it once to discard earlier starts before the step whose services they assert.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.GridView;

import com.alravan.jy.api.OgleApi;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.ui.LoginActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.OgleActivity;
import com.alravan.jy.ui.SingleChatMessageList;
import com.alravan.jy.service.PushService;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.DeviceInfoCollector;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** What runs behind the screens: network state, push on boot, update check, device and location reports, re-login. */
public class BackgroundJobsTest extends ServerTest {

	/** A user logged in as LoginActivity and LoginTask leave it: session, saved credentials, auto-login on. */
	static void loggedInSaved(String uname) {
		// Sets up the session, then the saved credentials, then marks the name as logged in, so a
		// screen started next finds a user already signed in.
		loggedIn(uname, uname);
		savedLogin(uname, "secret12");
		AppPrefs.markLoggedIn(uname);
	}

	/** The actions of the services the app started since the last call. */
	static String startedServices() {
		StringBuilder out = new StringBuilder();
		// getNextStartedService removes each intent as it returns it, so the loop empties the
		// queue; two disconnect starts come back as the two actions joined by a space.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			out.append(i.getAction()).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void feedAndPushFollowTheNetwork() {
		loggedInSaved("feeder01");
		server.client().signUp("looker01", "secret12", "Bobby", 2).get("/profile/info?u=feeder01&t=look");
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		main.showVisitorProfile();
		assertTrue(AppHost.waitForText(main, "Bobby", 5000));
		// Discards the services started while launching and loading, so the next assertion sees
		// only what the connectivity broadcast caused.
		startedServices();

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same online network can be restored after the offline phase.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.run(200);
		// A null active network counts as offline, and the test expects exactly two disconnect
		// starts from that one broadcast.
		assertEquals("com.alravan.xmppush.disconnect com.alravan.xmppush.disconnect", startedServices());
		// A new visitor appears on the server while the app is offline, so reopening the list must
		// still show only the earlier cached entry.
		server.client().signUp("looker02", "secret12", "Carla", 2).get("/profile/info?u=feeder01&t=look");
		main.onBackPressed();
		main.showVisitorProfile();
		assertTrue(AppHost.waitForText(main, "Bobby", 5000)); // the cached copy
		assertFalse(AppHost.texts(main).contains("Carla"));

		shadowOf(cm).setActiveNetworkInfo(online);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.run(200);
		// Once back online, a disconnect is followed by a connect, and reopening the visitor list
		// fetches fresh data that includes the new visitor.
		assertEquals("com.alravan.xmppush.disconnect com.alravan.xmppush.connect", startedServices());
		main.onBackPressed();
		main.showVisitorProfile();
		assertTrue(AppHost.waitForText(main, "Carla", 5000));
	}

	@Test
	public void visitorsOpenedOfflineWithNothingSavedStopRefreshing() {
		loggedInSaved("feeder02");
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		AppHost.run(300);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		main.showVisitorProfile();
		AppHost.run(300);
		PullToRefreshListView list = (PullToRefreshListView) main.getSupportFragmentManager()
				.findFragmentByTag("visiter").getView().findViewById(R.id.pull_refresh_list);
		// Offline with nothing cached, the list must still leave its refreshing state within the
		// wait.
		assertTrue(until(() -> !list.isRefreshing(), 3000));
	}

	@Test
	public void theWatcherDoesNotWaitForAPushConnectThatHangs() throws Exception {
		loggedInSaved("watch001");
		// a push server on this machine that takes the connection and never answers
		String ip = System.getProperty("server.ip");
		int last = ip.lastIndexOf('.') + 1;
		String silentIp = ip.substring(0, last) + (Integer.parseInt(ip.substring(last)) + 100);
		// Backlog 1 is enough for the one push connection; the 10-second accept timeout makes the
		// test fail instead of hanging if the app never connects.
		try (ServerSocket silent = new ServerSocket(5222, 1, InetAddress.getByName(silentIp))) {
			silent.setSoTimeout(10000);
			// Points the account's domain at the silent address, so the push connect started next
			// goes there.
			App.getInstance().getAccountInfo().domain = silentIp;
			app().startService(AppUtils.buildPushConnectIntent());
			runServices();
			try (Socket held = silent.accept()) { // the connect thread now waits for the server
				long start = System.currentTimeMillis();
				// While the connect thread is blocked on the held socket, the watcher broadcast
				// must be handled in under three seconds.
				app().sendBroadcast(new Intent("com.alravan.xmpp.watcher"));
				AppHost.run(100);
				assertTrue(System.currentTimeMillis() - start < 3000);
			}
		}
	}

	@Test
	public void bootSchedulesThePushConnectAndShutdownDisconnects() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppHost.run(100);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		// The boot alarm is expected on elapsed-realtime time at exactly 60000 ms, and its
		// operation must start PushService with the connect action.
		assertEquals(60 * 1000, alarm.getTriggerAtMs());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		Intent connect = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.alravan.xmppush.connect", connect.getAction());
		assertEquals(PushService.class.getName(), connect.getComponent().getClassName());

		// Clears earlier starts so only the shutdown's disconnect remains to check.
		startedServices();
		app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		AppHost.run(100);
		assertEquals("com.alravan.xmppush.disconnect", startedServices());
	}

	/** Settings -> check for update, then waits for the answer dialog. */
	static AlertDialog checkForUpdate(MainUiActivity main) {
		main.showSystemSettings();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(settings).clickOnItem(0);
		// Waits for a dialog that is neither the settings list nor the progress dialog shown while
		// the check runs.
		assertTrue(until(() -> ShadowAlertDialog.getLatestAlertDialog() != settings
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(answer.isShowing());
		return answer;
	}

	@Test
	public void updateCheckOffersANewerVersionSaysLatestOrCannotCheck() {
		loggedInSaved("update01");
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		server.setLatestVersion(2, "2.0");
		server.setUpdateText("2.0", "Faster chat");
		AlertDialog offer = checkForUpdate(main);
		assertEquals("软件版本更新", shadowOf(offer).getTitle());
		assertEquals("Faster chat", shadowOf(offer).getMessage());
		// The positive button opens the download page in a viewer activity, which the test reads
		// back from the started-activity queue.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(100);
		Intent download = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.example/dl.htm", download.getDataString());

		// A latest version of 1 must produce the already-latest message, and a server that is down
		// must produce the cannot-check message.
		server.setLatestVersion(1, "1.0");
		assertEquals("您当前已经是最新版本", shadowOf(checkForUpdate(main)).getMessage());
		server.setDown(true);
		try {
			assertEquals("无法获取版本更新信息", shadowOf(checkForUpdate(main)).getMessage());
		} finally {
			// Brings the server back even if the assertion fails, so later tests are not left
			// talking to a dead server.
			server.setDown(false);
		}
	}

	@Test
	public void aCancelledUpdateCheckShowsNothingAndTheNextCheckAnswers() {
		loggedInSaved("update02");
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		server.setLatestVersion(1, "1.0");
		main.showSystemSettings();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof ProgressDialog);
		// After the progress dialog is cancelled, no answer dialog may appear within a second; the
		// next check must still produce its own answer.
		progress.cancel();
		AppHost.run(1000);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == progress);
		assertEquals("您当前已经是最新版本", shadowOf(checkForUpdate(main)).getMessage());
	}

	@Test
	public void loginReportsDeviceAndLocationOncePerCooldown() throws Exception {
		// the three-minute cool-down of a device report made by an earlier login in this JVM has passed
		java.lang.reflect.Field running = DeviceInfoCollector.class.getDeclaredField("isReportProcessRunning");
		running.setAccessible(true);
		running.setBoolean(null, false);
		// The location the login report is expected to send; the server member's latitude and
		// longitude must end up as 39.9 and 116.4.
		App.lastLocation = new com.baidu.location.a(39.9, 116.4, 61);
		server.client().signUp("report01", "secret12", "Rep", 1);
		savedLogin("report01", "secret12");
		AppHost.start(new Intent(app(), LoginActivity.class)); // logs in with the saved account
		assertTrue(AppHost.next(10000) instanceof MainUiActivity);
		assertTrue(until(() -> server.member("report01").lat == 39.9 && server.member("report01").lon == 116.4, 5000));
		assertTrue(until(() -> reportsOf("report01") == 1, 5000));

		String uss = App.getUss();
		App.autoLogin(); // a second login within the cool-down
		// A changed session token shows the second login really finished before the report count
		// is checked again.
		assertTrue(until(() -> !uss.equals(App.getUss()), 5000));
		AppHost.run(500);
		// Still one report, because the second login falls inside the cooldown.
		assertEquals(1, reportsOf("report01"));
	}

	static long reportsOf(String uname) {
		return server.deviceReports().stream().filter(r -> uname.equals(r.uname)).count();
	}

	@Test
	public void expiredSessionIsRenewedBySilentReloginAndTheGiftThenGoes() {
		server.client().signUp("bobgift1", "secret12", "Bob", 2);
		loggedInSaved("alice401");
		App.getInstance().setCurrentUser(SelfProfileManager.getInstance().loadMyProfile(1));
		Intent intent = new Intent(app(), OgleActivity.class);
		intent.putExtra("EXTRA_profile", OgleApi.getProfileByUser("bobgift1", "im", false, false));
		Activity ogle = AppHost.start(intent);
		AppHost.run(1500);
		GridView gifts = (GridView) ogle.findViewById(R.id.ogle_list_grid_view);

		String expired = App.getUss();
		// The expired session makes the first gift fail on the server; the app must log in again
		// in the background, get a new valid token and start no activity.
		server.expireSession(expired);
		sendFirstGift(gifts);
		assertTrue(until(() -> !expired.equals(App.getUss()), 5000));
		assertTrue(server.isSessionValid(App.getUss()));
		assertNull(shadowOf(app()).getNextStartedActivity());

		// With the renewed session the second gift succeeds and opens the chat, and the test
		// expects the sender's total to be 40.
		sendFirstGift(gifts);
		assertTrue(AppHost.next(5000) instanceof SingleChatMessageList);
		assertEquals(40, server.member("alice401").total());
	}

	static void sendFirstGift(GridView gifts) {
		SystemClock.sleep(1100); // the grid ignores taps within a second of the last
		gifts.performItemClick(null, 0, 0);
		// The item tap opens a dialog whose float button sends the gift.
		ShadowDialog.getLatestDialog().findViewById(R.id.ogle_card_float_btn).performClick();
	}
}

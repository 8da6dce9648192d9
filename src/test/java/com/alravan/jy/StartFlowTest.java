/*
 * Drives the program's entry flow through real activities against the replacement server, each
 * test starting from the fresh process state ServerTest's @Before sets up. A test starts one
 * screen with AppHost.start, acts on its views, menu items or listeners, then takes the following
 * screen from AppHost.next and checks both sides: the username and session App holds, the AppPrefs
 * flags, and the server's member records and session validity. QQ sign-in runs without the QQ
 * client: the test sets the token on the activity's own SDK object by reflection and calls the
 * app's package-private listener classes directly, in the order the SDK would.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alravan.jy.ui.HelpActivity;
import com.alravan.jy.ui.LoginActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.RegActivity;
import com.alravan.jy.ui.SexConfirmActivity;
import com.alravan.jy.ui.SplashActivity;
import com.alravan.jy.ui.StartActivity;
import com.alravan.jy.ui.TosActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;

import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Model.Member;

/** The program's start: splash, guide, start screen, registration, login, terms and logout. */
public class StartFlowTest extends ServerTest {

	@Test
	public void freshStartShowsSplashThenGuideThenStartScreen() {
		Activity splash = AppHost.start(AppHost.launcherIntent());
		assertTrue(splash instanceof SplashActivity);
		Activity guide = AppHost.next(5000);
		assertTrue(String.valueOf(guide), guide instanceof HelpActivity);
		((ViewPager) guide.findViewById(com.alravan.jy.R.id.pager)).setCurrentItem(1);
		((HelpActivity) guide).onClick(null);
		assertTrue(AppHost.next(1000) instanceof StartActivity);
	}

	@Test
	public void secondStartWithSavedSessionGoesToMainScreen() {
		// Called only for its side effect, with the result dropped; unlike the fresh start above,
		// the splash is then expected to skip the guide and, with the session loggedIn saves, go
		// straight to the main screen.
		AppPrefs.isFirstUsing();
		loggedIn("saved001", "saved001");
		AppHost.start(AppHost.launcherIntent());
		assertTrue(AppHost.next(5000) instanceof MainUiActivity);
	}

	@Test
	public void registerLogsInAndReachesMainScreen() {
		Activity reg = AppHost.start(new Intent(app(), RegActivity.class));
		((EditText) reg.findViewById(R.id.reg_account)).setText("tester1");
		((EditText) reg.findViewById(R.id.reg_password)).setText("secret12");
		((EditText) reg.findViewById(R.id.reg_nickname)).setText("Tester");
		((RegActivity) reg).onOptionsItemSelected(menuItem(R.id.menu_reg));
		// The wait is long because registration takes server round trips: sign-up, then login,
		// before the main screen opens.
		Activity main = AppHost.next(10000);
		assertTrue(main instanceof MainUiActivity);
		assertNotNull(server.member("tester1"));
		assertEquals("tester1", App.getInstance().getUsername());
		// Checks the session token App kept is one the server still accepts, not only that some
		// token was stored.
		assertTrue(server.isSessionValid(App.getUss()));
		assertNotNull(main.findViewById(R.id.tab5));
	}

	@Test
	public void autoLoginWithSavedCredentials() {
		server.client().signUp("auto0001", "secret12", "Auto", 2);
		savedLogin("auto0001", "secret12");
		AppHost.start(new Intent(app(), LoginActivity.class));
		assertTrue(AppHost.next(10000) instanceof MainUiActivity);
		assertEquals("auto0001", App.getInstance().getUsername());
	}

	@Test
	public void autoLoginWithWrongSavedPasswordShowsTheError() {
		server.client().signUp("auto0002", "secret12", "Auto", 2);
		savedLogin("auto0002", "wrong999");
		Activity login = AppHost.start(new Intent(app(), LoginActivity.class));
		// A wrong saved password must surface as the login error text; within 100 ms no other
		// screen follows, no session is kept and auto login is switched off, so the next start
		// does not retry the same password.
		assertTrue(AppHost.waitForText(login, TextConstants.loginFailedRetry, 5000));
		assertNull(AppHost.next(100));
		assertNull(App.getUss());
		assertFalse(AppPrefs.isAutoLogin());
	}

	@Test
	public void qqLoginErrorStaysOnStartScreen() {
		Activity start = AppHost.start(new Intent(app(), StartActivity.class));
		start.findViewById(R.id.start_qq_login).performClick();
		// The click ends in the same error text a failed login shows, and the start screen stays:
		// no next activity within 500 ms.
		assertTrue(AppHost.waitForText(start, TextConstants.loginFailedRetry, 2000));
		assertNull(AppHost.next(500));
	}

	@Test
	public void firstQqLoginConfirmsTheSexRegistersAndReachesMainScreen() throws Exception {
		StartActivity start = (StartActivity) AppHost.start(new Intent(app(), StartActivity.class));
		// what the QQ client hands the SDK and the app's listeners: the sign-in's token, then the user's info
		java.lang.reflect.Field sdk = StartActivity.class.getDeclaredField("tencent");
		sdk.setAccessible(true);
		((com.tencent.tauth.Tencent) sdk.get(start)).setAccessToken("qq-tok-1", "7776000");
		StartFlowTest.<IUiListener>qqListener("QqLoginListener", start)
				.onComplete(new JSONObject("{\"access_token\":\"qq-tok-1\",\"expires_in\":7776000,\"openid\":\"OPEN1\"}"));
		// The user info answer comes second, as the SDK's info request would deliver it after
		// sign-in; its nickname is what the confirm screen shows.
		StartFlowTest.<IRequestListener>qqListener("QqRequestListener", start).onComplete(new JSONObject("{\"nickname\":\"QQ Fan\"}"), null);
		Activity confirm = AppHost.next(5000); // /login3rd: no account for this token yet
		assertTrue(String.valueOf(confirm), confirm instanceof SexConfirmActivity);
		assertTrue(AppHost.texts(confirm).contains("QQ Fan"));
		((RadioGroup) confirm.findViewById(R.id.sex_confirm_group)).check(R.id.sex_confirm_female);
		confirm.findViewById(R.id.sex_confirm_ok).performClick();
		assertTrue(AppHost.next(10000) instanceof MainUiActivity);
		Member m = server.member(App.getInstance().getUsername());
		assertEquals("qq", m.type);
		// The server binds the QQ token to the new member, so a later sign-in with the same token
		// finds this account.
		assertEquals("qq-tok-1", m.bound.get("qq"));
		assertEquals("QQ Fan", m.nickname);
		// 2 is the value the female choice reaches the server as; loggedIn registers men with 1.
		assertEquals(2, m.gender);
		assertTrue(server.isSessionValid(App.getUss()));
	}

	/** The app's QQ SDK listener of that class (package-private in ui), made for start as StartActivity makes it. */
	@SuppressWarnings("unchecked")
	static <T> T qqListener(String name, StartActivity start) throws Exception {
		// Looks the class up by simple name in the ui package and takes its one-argument
		// constructor; a wrong name fails with ClassNotFoundException, and the unchecked cast
		// means a wrong T only fails where the caller uses the result.
		java.lang.reflect.Constructor<?> c = Class.forName("com.alravan.jy.ui." + name).getDeclaredConstructor(StartActivity.class);
		c.setAccessible(true);
		return (T) c.newInstance(start);
	}

	@Test
	public void termsLinkOpensTheTermsPage() {
		Activity start = AppHost.start(new Intent(app(), StartActivity.class));
		start.findViewById(R.id.start_tos).performClick();
		Activity tos = AppHost.next(1000);
		assertTrue(tos instanceof TosActivity);
		// The terms screen's content is a bare WebView, the first child of the content frame; its
		// last loaded URL must be the tos_url string resource.
		WebView web = (WebView) ((android.view.ViewGroup) tos.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(tos.getString(R.string.tos_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logoutFromSettingsReturnsToStartScreen() {
		loggedIn("leave001", "leave001");
		String uss = App.getUss();
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(app(), MainUiActivity.class));
		main.showSystemSettings();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		// Item index 1 of the settings dialog is logout; the test depends on that item order.
		shadowOf(settings).clickOnItem(1);
		assertTrue(AppHost.next(5000) instanceof StartActivity);
		// Logout must end the session on the server as well as forget it locally.
		assertFalse(server.isSessionValid(uss));
		assertNull(App.getUss());
	}
}

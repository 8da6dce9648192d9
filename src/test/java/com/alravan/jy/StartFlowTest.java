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

import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.ui.HelpActivity;
import com.alravan.jy.ui.LoginActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.RegActivity;
import com.alravan.jy.ui.SplashActivity;
import com.alravan.jy.ui.StartActivity;
import com.alravan.jy.ui.TosActivity;
import com.alravan.util.AppPrefs;
import com.alravan.util.TextConstants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.AppServer;

/** The program's start: splash, guide, start screen, registration, login, terms and logout. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	static AppServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = AppServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void clearCroutons() {
		// the Crouton queue is static and outlives the activities of the previous test
		Crouton.cancelAllCroutons();
	}

	/** Saves a session for uname as a login would. */
	static void loggedIn(String uname) {
		AppServer.Client client = server.client().signUp(uname, "secret12", uname, 1);
		AccountInfo info = new AccountInfo();
		info.uss = client.uss;
		info.uname = uname;
		info.jid = uname + "@im.dating.example";
		App.getInstance().setAccountInfo(info);
	}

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
		AppPrefs.isFirstUsing();
		loggedIn("saved001");
		AppHost.start(AppHost.launcherIntent());
		assertTrue(AppHost.next(5000) instanceof MainUiActivity);
	}

	@Test
	public void registerLogsInAndReachesMainScreen() {
		Activity reg = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), RegActivity.class));
		((EditText) reg.findViewById(R.id.reg_account)).setText("tester1");
		((EditText) reg.findViewById(R.id.reg_password)).setText("secret12");
		((EditText) reg.findViewById(R.id.reg_nickname)).setText("Tester");
		((RegActivity) reg).onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(reg, 0, R.id.menu_reg, 0, 0, ""));
		Activity main = AppHost.next(10000);
		assertTrue(main instanceof MainUiActivity);
		assertNotNull(server.member("tester1"));
		assertEquals("tester1", App.getInstance().getUsername());
		assertTrue(server.isSessionValid(App.getUss()));
		assertNotNull(main.findViewById(R.id.tab5));
	}

	@Test
	public void autoLoginWithSavedCredentials() {
		server.client().signUp("auto0001", "secret12", "Auto", 2);
		AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "auto0001", "secret12");
		AppPrefs.setAutoLogin(true);
		AppPrefs.saveLoginType(RuntimeEnvironment.getApplication(), 1);
		AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertTrue(AppHost.next(10000) instanceof MainUiActivity);
		assertEquals("auto0001", App.getInstance().getUsername());
	}

	@Test
	public void autoLoginWithWrongSavedPasswordShowsTheError() {
		server.client().signUp("auto0002", "secret12", "Auto", 2);
		AppPrefs.saveLogin(RuntimeEnvironment.getApplication(), "auto0002", "wrong999");
		AppPrefs.setAutoLogin(true);
		AppPrefs.saveLoginType(RuntimeEnvironment.getApplication(), 1);
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		assertTrue(AppHost.waitForText(login, TextConstants.loginFailedRetry, 5000));
		assertNull(AppHost.next(100));
		assertNull(App.getUss());
		assertFalse(AppPrefs.isAutoLogin());
	}

	@Test
	public void qqLoginErrorStaysOnStartScreen() {
		Activity start = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		start.findViewById(R.id.start_qq_login).performClick();
		assertTrue(AppHost.waitForText(start, TextConstants.loginFailedRetry, 2000));
		assertNull(AppHost.next(500));
	}

	@Test
	public void termsLinkOpensTheTermsPage() {
		Activity start = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
		start.findViewById(R.id.start_tos).performClick();
		Activity tos = AppHost.next(1000);
		assertTrue(tos instanceof TosActivity);
		WebView web = (WebView) ((android.view.ViewGroup) tos.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(tos.getString(R.string.tos_url), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void logoutFromSettingsReturnsToStartScreen() {
		loggedIn("leave001");
		String uss = App.getUss();
		MainUiActivity main = (MainUiActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainUiActivity.class));
		main.showSystemSettings();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(settings).clickOnItem(1);
		assertTrue(AppHost.next(5000) instanceof StartActivity);
		assertFalse(server.isSessionValid(uss));
		assertNull(App.getUss());
	}
}

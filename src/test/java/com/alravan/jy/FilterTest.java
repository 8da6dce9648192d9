package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alravan.jy.api.SelfProfileManager;
import com.alravan.jy.json.AccountInfo;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.fragment.FilterFragment;
import com.alravan.util.AppPrefs;
import com.alravan.util.GeoDBManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import server.AppServer;
import server.Model.Member;

/** FilterActivity mode 1: the own basic profile with the birthday picker, saved to /profile/update. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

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
	public void setUp() {
		Crouton.cancelAllCroutons();
		GeoDBManager.getInstance().initGeoDb(); // as the splash screen does
	}

	@Test
	public void birthdayPickerAndSaveProfile() {
		AppServer.Client client = server.client().signUp("filter01", "secret12", "Finn", 1);
		AccountInfo info = new AccountInfo();
		info.uss = client.uss;
		info.uname = "filter01";
		info.jid = "filter01@im.dating.example";
		App.getInstance().setAccountInfo(info);
		User me = SelfProfileManager.getInstance().loadMyProfile(1);
		AppPrefs.setHasUserInfo(true);
		// as MyselfBaseInfo opens it: a.startFilterActivity(fragment, 1, user, true)
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class);
		intent.putExtra("edit_type", 1);
		intent.putExtra("user_self", me);
		Activity filter = AppHost.start(intent);
		FilterFragment form = (FilterFragment) ((FilterActivity) filter).getSupportFragmentManager().findFragmentByTag("filter_fragment");

		// no birthday yet: the picker opens 18 years back
		filter.findViewById(R.id.filterAgeText).performClick();
		AppHost.run(200);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, picker.getDatePicker().getYear());
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990),
				((TextView) filter.findViewById(R.id.filterAgeText)).getText().toString());

		// the height is still on "请选择..."
		ActionMenuItem save = new ActionMenuItem(filter, 0, R.id.menu_save, 0, 0, "");
		form.onOptionsItemSelected(save);
		assertTrue(AppHost.waitForText(filter, "请选择身高", 2000));
		((IcsSpinner) filter.findViewById(R.id.bigHeight)).setSelection(172 - 120);
		((IcsSpinner) filter.findViewById(R.id.submenuEducation)).setSelection(3);
		((IcsSpinner) filter.findViewById(R.id.submenuCareer)).setSelection(0);
		((IcsSpinner) filter.findViewById(R.id.submenuMarriage)).setSelection(0);
		((IcsSpinner) filter.findViewById(R.id.submenuIncomeSmall)).setSelection(2);
		form.onOptionsItemSelected(save);
		AppHost.run(1500);
		assertTrue(filter.isFinishing());
		synchronized (server) {
			Member m = server.member("filter01");
			assertEquals("1990-05-20", m.birthday);
			assertEquals(Integer.valueOf(172), m.height);
			assertEquals(Integer.valueOf(4), m.edu);
			assertEquals(Integer.valueOf(3), m.incoming);
			assertEquals(Integer.valueOf(110105), m.city); // no location: 北京市, its first city
		}
	}
}

/*
 * Opens FilterActivity in mode 1 with the logged-in user's own profile, then works the birthday
 * picker and the spinners and saves. The save is tried twice. The first time no height is chosen:
 * the screen stays open and shows a prompt. The second time every field is filled: the screen
 * finishes and the server member holds the chosen values.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alravan.jy.json.User;
import com.alravan.jy.ui.FilterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import server.Model.Member;

/** FilterActivity mode 1: the own basic profile with the birthday picker, saved to /profile/update. */
public class FilterTest extends ServerTest {

	@Test
	public void birthdayPickerAndSaveProfile() {
		citiesLoaded();
		loggedIn("filter01", "Finn");
		User me = profileLoaded();
		// as MyselfBaseInfo opens it: AppUtils.startFilterActivity(fragment, 1, user, true)
		Intent intent = new Intent(app(), FilterActivity.class);
		intent.putExtra("edit_type", 1);
		intent.putExtra("user_self", me);
		Activity filter = AppHost.start(intent);

		// no birthday yet: the picker opens 18 years back
		filter.findViewById(R.id.filterAgeText).performClick();
		AppHost.run(200);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// With no birthday on file, the picker's year is the current year minus 18.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 18, picker.getDatePicker().getYear());
		// DatePicker months count from 0, so 4 is May, which is why the server stores 1990-05-20.
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.run(200);
		// The age label shows the current year minus 1990.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990),
				((TextView) filter.findViewById(R.id.filterAgeText)).getText().toString());

		// the height is still on "请选择..."
		saveFilter(filter);
		assertTrue(AppHost.waitForText(filter, "请选择身高", 2000));
		((IcsSpinner) filter.findViewById(R.id.bigHeight)).setSelection(172 - 120);
		((IcsSpinner) filter.findViewById(R.id.submenuEducation)).setSelection(3);
		((IcsSpinner) filter.findViewById(R.id.submenuCareer)).setSelection(0);
		((IcsSpinner) filter.findViewById(R.id.submenuMarriage)).setSelection(0);
		((IcsSpinner) filter.findViewById(R.id.submenuIncomeSmall)).setSelection(2);
		// Height 172 is index 52. Education index 3 is saved as 4 and income index 2 as 3, one
		// above the spinner index in both cases.
		saveFilter(filter);
		// Runs the looper for 1.5 s so the save request completes and the screen finishes.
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

/*
 * Tests the fourth tab's people grid and FilterActivity in mode 3 against 19 women who are created
 * once for the whole class. The main screen opens on tab index 3. The grid's CrowdListAdapter
 * loads a further page when the grid comes to rest at its end, and it reorders the list when the
 * action bar's navigation item changes. The test hands FilterActivity's result to the main screen
 * itself with receiveResult, and the grid then reloads for the chosen region and ages.
 */
package com.alravan.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alravan.jy.json.SearchInfo;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.alravan.jy.ui.FilterActivity;
import com.alravan.jy.ui.MainUiActivity;
import com.alravan.jy.ui.PublicNoticeActivity;
import com.alravan.jy.ui.adapter.CrowdListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Model.Member;

/** Tab 4: people search with orders and pages, the filter screen and its province/city picker. */
public class CrowdTabTest extends ServerTest {

	/**
	 * City data is loaded before each test because the filter's pickers and the profile's city
	 * name read it.
	 */
	@Before
	public void loadCities() {
		citiesLoaded();
	}

	/**
	 * This runs once per class, so the 19 members stay on the shared server for every test here.
	 */
	@BeforeClass
	public static void women() {
		// 19 women in Beijing (the default search's city), 25 to 43 years old
		for (int i = 1; i <= 19; i++) {
			server.client().signUp(String.format("crowd%03d", i), "secret12", "W" + i, 2);
			Member m = server.member(String.format("crowd%03d", i));
			// Going back 24 + i years gives ages from 25 (crowd001) to 43 (crowd019).
			m.birthday = LocalDate.now().minusYears(24 + i).toString();
			m.height = 165;
			m.edu = 4;
			m.marriage = 1;
			// Even i gets 110105: crowd002 to crowd018, which is 9 women. Odd i gets 110101: 10
			// women.
			m.city = i % 2 == 0 ? 110105 : 110101;
		}
	}

	static GridView grid(MainUiActivity main) {
		return ((PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	static boolean waitForCount(GridView grid, int count, long ms) {
		return until(() -> grid.getAdapter().getCount() == count, ms);
	}

	/** The grid's items, in order. */
	static List<SearchInfo> cells(GridView grid) {
		List<SearchInfo> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.add((SearchInfo) grid.getAdapter().getItem(i));
		}
		return out;
	}

	/** Scrolls the grid to its end and lets it come to rest, as a fling does. */
	static void scrollToEnd(GridView grid) {
		CrowdListAdapter adapter = (CrowdListAdapter) grid.getAdapter();
		int count = adapter.getCount();
		// Reports the last 12 positions as visible and then an idle state, which is what makes the
		// adapter fetch the next page.
		adapter.onScroll(grid, count - 12, 12, count);
		adapter.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void gridPagesOrdersAndOpensAProfile() {
		loggedIn("crowdme1", "crowdme1");
		profileLoaded();
		MainUiActivity main = mainScreen(3).get();
		GridView grid = grid(main);
		// The first page holds 16 of the 19 women.
		assertTrue(waitForCount(grid, 16, 5000));
		TextView updated = (TextView) main.findViewById(com.handmark.pulltorefresh.library.R.id.pull_to_refresh_sub_text);
		// The pull-to-refresh sub text must carry the last-updated prefix and not the
		// never-updated word, so the first load stamped a time.
		assertTrue(String.valueOf(updated.getText()), updated.getText().toString().startsWith("最后更新：")
				&& !updated.getText().toString().contains("从未"));
		scrollToEnd(grid);
		// The second page adds the remaining 3.
		assertTrue(waitForCount(grid, 19, 5000));

		main.getSupportActionBar().setSelectedNavigationItem(1); // 最新加入
		long newest = server.member("crowd019").id;
		// Waits until the reordered grid starts with crowd019, the last to sign up; the assertions
		// below report a timeout.
		until(() -> grid.getAdapter().getCount() > 0 && cells(grid).get(0).id == newest, 5000);
		assertEquals(newest, cells(grid).get(0).id);
		assertEquals(server.member("crowd018").id, cells(grid).get(1).id);

		// Tapping position 0 opens that member's profile, with the member id passed as an extra.
		grid.performItemClick(null, 0, 0);
		Activity profile = AppHost.next(2000);
		assertTrue(profile instanceof PublicNoticeActivity);
		assertEquals(newest, profile.getIntent().getLongExtra("userid_key", 0));
		// the region database names the city of the code the profile holds (crowd019: 110101)
		assertTrue(AppHost.waitForText(profile, "东城区", 5000));
	}

	@Test
	public void filterToOneCityAndBackOut() {
		loggedIn("crowdme2", "crowdme2");
		profileLoaded();
		ActivityController<MainUiActivity> main = mainScreen(3);
		GridView grid = grid(main.get());
		assertTrue(waitForCount(grid, 16, 5000));

		// Back out of the filter screen: no result, nothing changes
		main.get().findViewById(R.id.crow_headview_menu_filter).performClick();
		Activity filter = AppHost.next(1000);
		assertTrue(filter instanceof FilterActivity);
		filter.onBackPressed();
		assertTrue(filter.isFinishing());
		// The finished filter's result code and intent are passed to the main screen by hand.
		shadowOf(main.get()).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		AppHost.run(300);
		// Backing out leaves the 16 cells as they were.
		assertEquals(16, grid.getAdapter().getCount());

		main.get().findViewById(R.id.crow_headview_menu_filter).performClick();
		filter = AppHost.next(1000);
		assertEquals(3, filter.getIntent().getIntExtra("edit_type", 0));
		IcsSpinner provinces = (IcsSpinner) filter.findViewById(R.id.regProvinceView);
		IcsSpinner cities = (IcsSpinner) filter.findViewById(R.id.regCityView);
		// the shipped municipalities (zhixia_city.txt) first, then the provinces (province.txt) by pinyin
		assertEquals(Arrays.asList("北京市", "天津市", "上海市", "重庆市", "广东省", "河北省", "江苏省", "浙江省"), labels(provinces));
		select(provinces, "江苏省");
		// Jiangsu's list starts with 全部, while Beijing's lists only its districts.
		assertEquals(Arrays.asList("全部", "南京市", "苏州市"), labels(cities));
		select(provinces, "北京市");
		assertEquals(Arrays.asList("朝阳区", "东城区"), labels(cities));
		select(cities, "朝阳区");
		((IcsSpinner) filter.findViewById(R.id.bigAge)).setSelection(70 - 18);
		// The maximum age was set to 70 as index 70 - 18 = 52.
		saveFilter(filter);
		assertTrue(filter.isFinishing());
		shadowOf(main.get()).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		// With 朝阳区 chosen, 9 cells remain, the same count as the 9 even-numbered women.
		assertTrue(waitForCount(grid, 9, 5000));
		for (SearchInfo cell : cells(grid)) {
			// Members are read while holding the server's lock.
			synchronized (server) {
				for (Member m : server.members()) {
					if (m.id == cell.id) {
						assertEquals(Integer.valueOf(110105), m.city);
					}
				}
			}
		}
	}

	static List<String> labels(IcsSpinner spinner) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			out.add(String.valueOf(spinner.getAdapter().getItem(i)));
		}
		return out;
	}

	/** Picks the entry that reads label, as a tap in the drop-down does. */
	static void select(IcsSpinner spinner, String label) {
		int i = labels(spinner).indexOf(label);
		// A missing label fails here under its own name, rather than passing -1 to setSelection.
		assertTrue(label, i >= 0);
		spinner.setSelection(i);
		// Runs the looper for 100 ms so that a province choice can refill the city picker before
		// the next check.
		AppHost.run(100);
	}
}

/*
 * Exercises the nearby-barber screen against the test server from a simulated location near shop
 * 1. Every query the screen sends is answered by a broadcast counted in replies. launch, pick and
 * choose record the count, trigger a query and wait until the count passes it, and names reads the
 * static result list the screen fills. Tests seed barbers, works and reviews before launching, or
 * change server data directly and then refresh.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.SelectCityActivity;
import com.cymetra.mybarber.app.activity.util.SelectCountyActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.BarberIndex;
import com.stay.pull.lib.PullToRefreshListView;

import barberweb.Account;
import barberweb.BarberServer;

/** Barbers near me (action 6): pages, pulls and refresh, the works strip, the four filter popups, city and area. */
@RunWith(RobolectricTestRunner.class)
public class FindBarberActivityTest {
	private Application app;
	/**
	 * The count of query replies, registered after the server reset in setUp.
	 */
	private AtomicInteger replies;

	@Before
	public void setUp() throws InterruptedException {
		app = RuntimeEnvironment.getApplication();
		// about 1 km west of the Sanlitun shop (1), 7 km from Wangjing (2), 12 km from Zhongguancun (3)
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9365);
		here.setLongitude(116.4431);
		here.setTime(System.currentTimeMillis());
		// The location is simulated through the shadow, and the test then waits until the
		// application has taken this latitude.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		TestSupport.waitFor(() -> BarberApplication.latitude != null && BarberApplication.latitude == 39.9365);
		// this screen of an earlier test (the tab host opens it) may still wait for a fix; with one
		// it queries at once, before the request service of this test runs
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads of classes nested in FindBarberActivity are recognised by the $ in their
			// class name.
			if (thread.getClass().getName().startsWith(FindBarberActivity.class.getName() + "$")) {
				thread.join();
			}
		}
		// The server is reset only after those threads have ended.
		TestSupport.server();
		replies = Barbers.replies("6");
	}

	private FindBarberActivity launch() {
		FindBarberActivity activity = Robolectric.buildActivity(FindBarberActivity.class).setup().get();
		// Waits for the query the screen sends on its own at launch.
		awaitReply(0);
		return activity;
	}

	private void awaitReply(int before) {
		Barbers.await(replies, before);
	}

	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (BarberIndex barber : FindBarberActivity.list) {
			names.add(barber.getNickName());
		}
		return names;
	}

	@Test
	public void listsBarbersNearbyPagesPullsAndRefreshes() {
		FindBarberActivity activity = launch();
		View noData = activity.findViewById(R.id.noData);
		assertTrue(noData.isShown());
		assertEquals("当前查询条件没有查询到符合条件的数据，请增加距离或者修改查询条件重新查询！",
				((TextView) activity.findViewById(R.id.noDataText)).getText().toString());

		// Eleven barbers in shop 1 and one in shop 4, twelve in all.
		Account first = Barbers.barber("北京1", 1, 60);
		for (int i = 2; i <= 11; i++) {
			Barbers.barber("北京" + i, 1, 60);
		}
		Barbers.barber("上海1", 4, 60);
		int before = replies.get();
		((ViewGroup) noData).getChildAt(1).performClick();
		awaitReply(before);
		// A page holds 10 rows; the nearest barber is about 1020 m away, give or take 20 m.
		assertEquals(10, FindBarberActivity.list.size());
		assertEquals(1020, FindBarberActivity.list.get(0).getDistance(), 20);

		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ListView listView = pull.getRefreshableView();
		listView.setSelection(9);
		// The list must show row 9 before a pull from the bottom can load more.
		TestSupport.waitFor(() -> listView.getLastVisiblePosition() == 9);
		before = replies.get();
		// Pulling up from the bottom appends the next page: the 2 barbers left, with the shop 4
		// barber last.
		TestSupport.pull(pull, false);
		awaitReply(before);
		assertEquals(12, FindBarberActivity.list.size());
		assertEquals("上海1", FindBarberActivity.list.get(11).getNickName());

		// The name is changed on the server only; the pull-down refresh reloads page one, which
		// holds 10 rows again.
		first.nickName = "北京一号";
		listView.setSelection(0);
		TestSupport.waitFor(() -> listView.getFirstVisiblePosition() == 0);
		before = replies.get();
		TestSupport.pull(pull, true);
		awaitReply(before);
		assertEquals(10, FindBarberActivity.list.size());
		assertEquals("北京一号", FindBarberActivity.list.get(0).getNickName());
	}

	@Test
	public void eachRowShowsItsBarbersWorks() {
		Account near = Barbers.barber("三里屯", 1, 40);
		WorkFixtures.work(near, 0, 1000, "NEAR");
		FindBarberActivity activity = launch();
		ListView listView = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idle();
		GridView works = (GridView) listView.findViewById(R.id.fb_gv);
		TestSupport.waitFor(() -> works.getChildCount() > 0);
		// A width above 0 shows the grid cell was laid out.
		assertTrue(works.getChildAt(0).getWidth() > 0);
	}

	@Test
	public void theFourPopupsFilterAndSortTheList() {
		Account near = Barbers.barber("三里屯", 1, 40);
		Account wangjing = Barbers.barber("望京", 2, 150);
		Account far = Barbers.barber("中关村", 3, 250);
		WorkFixtures.work(near, 0, 1000, "NEAR");
		WorkFixtures.work(wangjing, 1, 1000, "WANGJING");
		WorkFixtures.work(far, 0, 1000, "FAR");
		Account customer = TestSupport.account("customer", 0);
		Barbers.review(customer, near, 3, "不错", 1000);
		Barbers.review(customer, far, 4, "很好", 1000);
		FindBarberActivity activity = launch();
		// The default order is by distance: about 1, 7 and 12 km.
		assertEquals(Arrays.asList("三里屯", "望京", "中关村"), names());

		// Only the shop about 1 km away lies within 5 km.
		pick(activity, R.id.frameLayout1, 3); // 5公里
		assertEquals(Arrays.asList("三里屯"), names());
		pick(activity, R.id.frameLayout1, 4); // 全城
		assertEquals(3, names().size());
		// The hair filter drops the barber whose work was made with 1 instead of 0.
		pick(activity, R.id.frameLayout2, 1); // 男发
		assertEquals(Arrays.asList("三里屯", "中关村"), names());
		assertEquals(0, SharedPreferencesUtils.getInt(app, "hair_type"));
		// Only the cut price of 250 lies above 200.
		pick(activity, R.id.frameLayout3, 4); // 200元以上
		assertEquals(Arrays.asList("中关村"), names());
		pick(activity, R.id.frameLayout3, 1); // 50元以下
		assertEquals(Arrays.asList("三里屯"), names());
		// Row 0 clears the price filter; the hair filter stays, so the Wangjing barber is still
		// left out below.
		pick(activity, R.id.frameLayout3, 0);
		// Stars of 4 then 3 put Zhongguancun first.
		pick(activity, R.id.frameLayout4, 2); // 评分最高
		assertEquals(Arrays.asList("中关村", "三里屯"), names());
		pick(activity, R.id.frameLayout4, 1); // 距离最近
		assertEquals(Arrays.asList("三里屯", "中关村"), names());
		assertEquals("距离最近", ((TextView) activity.findViewById(R.id.sort)).getText().toString());
	}

	private void inBeijing() {
		// Sets the stored city name, and the application's city to code 110100 named 北京.
		SharedPreferencesUtils.putString(app, SharedPreferencesUtils.CountryName, "北京");
		BarberApplication.geoCity = new GeoCity();
		BarberApplication.geoCity.setCode(110100);
		BarberApplication.geoCity.setNameCn("北京");
	}

	@Test
	public void aNewCityAndThenAnAreaNarrowTheList() {
		inBeijing();
		Barbers.barber("三里屯", 1, 60);
		Barbers.barber("徐家汇", 4, 60);
		Barbers.barber("陆家嘴", 5, 60);
		FindBarberActivity activity = launch();
		// Only shop 1 lies in the current city; shops 4 and 5 do not.
		assertEquals(Arrays.asList("三里屯"), names());

		// setCity with null opens the city picker for a result, which choose then completes.
		activity.setCity(null);
		choose(activity, SelectCityActivity.class, "上海");
		assertEquals(Arrays.asList("徐家汇", "陆家嘴"), names());
		assertEquals("上海", ((TextView) activity.findViewById(R.id.city)).getText().toString());

		// the whole city falls back to the city code: the new city's
		activity.setArea(null);
		choose(activity, SelectCountyActivity.class, "全城");
		assertEquals(Arrays.asList("徐家汇", "陆家嘴"), names());

		activity.setArea(null);
		// Picking the district keeps only the shop 5 barber and shows the district's name.
		choose(activity, SelectCountyActivity.class, "浦东新区");
		assertEquals(Arrays.asList("陆家嘴"), names());
		assertEquals("浦东新区", ((TextView) activity.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void aNewCityAfterADistanceFilterIsSearchedWhole() {
		inBeijing();
		Barbers.barber("三里屯", 1, 60);
		Barbers.barber("徐家汇", 4, 60);
		FindBarberActivity activity = launch();
		// The 3 km filter is dropped when the city changes, leaving the whole city.
		pick(activity, R.id.frameLayout1, 2); // 3公里
		assertEquals(Arrays.asList("三里屯"), names());
		activity.setCity(null);
		choose(activity, SelectCityActivity.class, "上海");
		assertEquals(Arrays.asList("徐家汇"), names());
		assertEquals("全城", ((TextView) activity.findViewById(R.id.distance)).getText().toString());
	}

	@Test
	public void aFilterPickedWhileAQueryRunsIsTheOneShown() {
		Barbers.barber("三里屯", 1, 40);
		Barbers.barber("中关村", 3, 250);
		FindBarberActivity activity = launch();
		int before = replies.get();
		// the server answers neither pick before both are made
		synchronized (BarberServer.get().getState()) {
			tap(activity, R.id.frameLayout1, 3); // 5公里
			tap(activity, R.id.frameLayout1, 4); // 全城
		}
		// before + 1 waits for the second reply, so the list shown comes from the last pick.
		awaitReply(before + 1);
		assertEquals(Arrays.asList("三里屯", "中关村"), names());
	}

	/** Opens a filter popup by its tab, picks the row and waits for the answer. */
	private void pick(FindBarberActivity activity, int tab, int position) {
		// The count is taken before the tap, so the wait is for this pick's reply.
		int before = replies.get();
		tap(activity, tab, position);
		awaitReply(before);
	}

	private void tap(FindBarberActivity activity, int tab, int position) {
		activity.findViewById(tab).performClick();
		// The latest popup window is the one the tab click just opened.
		ListView popup = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		popup.performItemClick(null, position, position);
	}

	/** Picks the row with this text in the picker the activity started, and hands its result back. */
	private void choose(FindBarberActivity activity, Class<? extends Activity> picker, String row) {
		// The activity's latest start for a result must be the expected picker.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView listView = (ListView) chooser.findViewById(R.id.listView);
		// The picker fills its list after setup, so the test waits for more than one row.
		TestSupport.waitFor(() -> listView.getAdapter().getCount() > 1);
		int position = 0;
		// Finds the row by its trimmed text.
		while (!listView.getAdapter().getItem(position).toString().trim().equals(row)) {
			position++;
		}
		listView.performItemClick(null, position, position);
		assertTrue(chooser.isFinishing());
		int before = replies.get();
		// Hands the picker's result code and intent back to the screen as its returned result,
		// which starts the next query.
		shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		awaitReply(before);
	}
}

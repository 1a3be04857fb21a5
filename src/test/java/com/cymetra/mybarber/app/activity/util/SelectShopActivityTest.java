/*
 * Exercises SelectShopActivity against the shops in ServerState, in two modes: nearby search, from
 * a simulated GPS fix or a position already in BarberApplication, and keyword search typed into
 * editSearch. Results fill a pull-to-refresh list that pages on pull-up. The helpers locate, list,
 * shop and row are public or package-visible so other tests can use them. They read items straight
 * from the list's adapter, and row builds a row view through getView. Replies arrive
 * asynchronously, so every check on the list first waits with TestSupport.waitFor. Address
 * correction and the map view are reached through buttons in a row.
 */
package com.cymetra.mybarber.app.activity.util;

import static com.cymetra.mybarber.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.map.AMapViewActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.ShopIndex;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.ServerState;
import barberweb.Shop;

/** Picking a shop by keyword or near me, correcting its address, seeing it on the map (SelectShopActivity). */
@RunWith(RobolectricTestRunner.class)
public class SelectShopActivityTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
		// With the position cleared, the nearby search waits for locate.
		// aKnownPositionAsksAtOnceAndNoShopNearbySaysSo sets a position instead.
		BarberApplication.latitude = null;
		BarberApplication.longitude = null;
	}

	public static void locate(Activity activity, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The fix carries both the current wall time and elapsed time; Android treats a Location
		// missing either as incomplete.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// simulateLocation hands the fix to listeners registered with the shadow LocationManager.
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	public static ListView list(Activity activity) {
		// The wrapper holds the real ListView, and counts and items are read from that inner list.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	public static ShopIndex shop(Activity activity, int position) {
		return (ShopIndex) list(activity).getAdapter().getItem(position);
	}

	static View row(Activity activity, int position) {
		ListView list = list(activity);
		// With a null convertView, each call inflates and binds a new row, so two calls return two
		// different views.
		return list.getAdapter().getView(position, null, list);
	}

	static SelectShopActivity search(String keyWords) {
		SelectShopActivity activity = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editSearch)).setText(keyWords);
		// The search is started by the button's label through TestSupport.click.
		click(activity, "搜索");
		return activity;
	}

	@Test
	public void nearMeListsTheShopsWithinReachNearestFirstAndThePickReturnsToTheCaller() {
		SelectShopActivity activity = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
		// between Sanlitun (about 4.4 km) and Wangjing (about 2.5 km); Zhongguancun is 13 km away
		locate(activity, 39.975, 116.465);
		// Only the two shops within reach are listed; the one 13 km away is left out.
		TestSupport.waitFor(() -> list(activity).getCount() == 2);
		// The simulated fix is saved into BarberApplication's static position.
		assertEquals(39.975, BarberApplication.latitude, 0);
		// Nearest first: Wangjing at about 2.5 km comes before Sanlitun at about 4.4 km.
		assertEquals("剪影造型望京店", shop(activity, 0).getShopName());
		assertEquals("发艺坊三里屯店", shop(activity, 1).getShopName());
		assertEquals("北京市朝阳区三里屯路12号", ((TextView) row(activity, 1).findViewById(R.id.shopAddress)).getText().toString());

		row(activity, 1).findViewById(R.id.select).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the pick. Idling the main looper then runs any work the
		// click posted before the result is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The result carries the picked shop's id, name and phone as extras.
		assertEquals(1, result.getLongExtra("shopId", 0));
		assertEquals("发艺坊三里屯店", result.getStringExtra("shopName"));
		assertEquals("010-65001001", result.getStringExtra("shopPhone"));
	}

	@Test
	public void aKnownPositionAsksAtOnceAndNoShopNearbySaysSo() {
		// This position has no fixture shop nearby. With a position already known, the search
		// starts without a fix and ends on the linearLayout2 panel.
		BarberApplication.latitude = 30.0;
		BarberApplication.longitude = 120.0;
		SelectShopActivity activity = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
		TestSupport.waitFor(() -> activity.findViewById(R.id.linearLayout2).getVisibility() == View.VISIBLE);
		assertEquals(0, list(activity).getCount());
	}

	@Test
	public void keywordsMatchNameOrAddress() {
		// An empty keyword only gives a toast.
		SelectShopActivity activity = search("");
		assertEquals("请输入店铺名称或者关键字。", ShadowToast.getTextOfLatestToast());

		activity = search("发艺坊");
		// Lambdas need effectively final locals, so each search gets its own copy for waitFor.
		SelectShopActivity byName = activity;
		TestSupport.waitFor(() -> list(byName).getCount() == 2);
		// Two shops match by name, and the second is the Xujiahui one.
		assertEquals("发艺坊徐家汇店", shop(activity, 1).getShopName());

		// This keyword appears only in an address, so the match comes from the address field.
		activity = search("望京街");
		SelectShopActivity byAddress = activity;
		TestSupport.waitFor(() -> list(byAddress).getCount() == 1);
		assertEquals("剪影造型望京店", shop(activity, 0).getShopName());

		activity = search("不存在的店");
		SelectShopActivity none = activity;
		// A keyword search with no match shows linearLayout1, while the nearby search uses
		// linearLayout2.
		TestSupport.waitFor(() -> none.findViewById(R.id.linearLayout1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilAShortOne() {
		// Eleven matching shops make a full page of 10 followed by a page of 1.
		elevenShops();
		SelectShopActivity activity = search("测试路");
		TestSupport.waitFor(() -> list(activity).getCount() == 10);
		pullUp(activity);
		TestSupport.waitFor(() -> list(activity).getCount() == 11);
		// The 11th shop, at index 10, comes from the second page.
		assertEquals("测试店11", shop(activity, 10).getShopName());
		// the short page ended it: pulling again asks nothing
		pullUp(activity);
		// One result is fewer than the page size of 10, which marks the end, so this pull-up
		// starts no refresh.
		assertFalse(((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).isRefreshing());
	}

	/** 测试店1..11 on 测试路: a full first page and one more. */
	private void elevenShops() {
		for (int i = 1; i <= 11; i++) {
			Shop shop = new Shop();
			// Ids continue from lastShopId so they never collide with the fixture shops.
			shop.shopId = ++state.lastShopId;
			shop.shopName = "测试店" + i;
			// Every address contains the search keyword, so all eleven match.
			shop.shopAddress = "测试路" + i + "号";
			state.shops.put(shop.shopId, shop);
		}
	}

	private static void pullUp(Activity activity) {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ListView list = view.getRefreshableView();
		// Selecting the last item puts the list at its end before the pull.
		list.setSelection(list.getCount() - 1);
		TestSupport.pull(view, false);
	}

	@Test
	public void correctingAnAddressNeedsTextAndAnAccountTheServerKnows() {
		SelectShopActivity activity = search("三里屯");
		TestSupport.waitFor(() -> list(activity).getCount() == 1);
		// The row's modify button opens addLayout, whose title names the shop.
		row(activity, 0).findViewById(R.id.modify).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.addLayout).getVisibility());
		assertEquals("请输入理发店<<发艺坊三里屯店>>的详细地址", ((TextView) activity.findViewById(R.id.modifyName)).getText().toString());
		// An empty address is refused locally with a toast.
		click(activity, "提交");
		assertEquals("请填写详细位置。", ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.etNewaddress)).setText("北京市朝阳区三里屯路19号院");
		// With no session the server refuses, and the stored address stays unchanged.
		click(activity, "提交");
		TestSupport.waitFor(() -> "修改失败，请您继续".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京市朝阳区三里屯路12号", state.shop(1).shopAddress);

		// After logging in as a type-1 account, the same submit succeeds. It updates both the
		// server and the listed shop, then hides the panel.
		TestSupport.logIn("13900000001", 1);
		click(activity, "提交");
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京市朝阳区三里屯路19号院", state.shop(1).shopAddress);
		assertEquals("北京市朝阳区三里屯路19号院", shop(activity, 0).getShopAddress());
		assertEquals(View.GONE, activity.findViewById(R.id.addLayout).getVisibility());
	}

	@Test
	public void theMapShowsTheShopsNameAndAddressAtItsPosition() {
		SelectShopActivity activity = search("陆家嘴");
		TestSupport.waitFor(() -> list(activity).getCount() == 1);
		row(activity, 0).findViewById(R.id.viewMap).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(AMapViewActivity.class.getName(), map.getComponent().getClassName());
		// The map screen is built from the started intent, so all it shows comes from that
		// intent's extras.
		Activity page = Robolectric.buildActivity(AMapViewActivity.class, map).setup().get();
		assertEquals("名剪沙龙陆家嘴店", ((TextView) page.findViewById(R.id.shopName)).getText().toString());
		assertEquals("上海浦东新区陆家嘴上海市浦东新区陆家嘴环路166号", ((TextView) page.findViewById(R.id.shopAddress)).getText().toString());
		// The position is shown as latitude and longitude joined by a comma and a space.
		assertEquals("31.2397, 121.4998", ((TextView) page.findViewById(R.id.position)).getText().toString());
	}

	@Test
	public void pullingUpOverAFullNearbyPageEndsTheRefresh() {
		// Ten shops at the same latitude, 0.001 degrees of longitude apart, all lie near the
		// position set below and fill exactly one page.
		for (int i = 1; i <= 10; i++) {
			Shop shop = new Shop();
			shop.shopId = ++state.lastShopId;
			shop.shopName = "杭州店" + i;
			shop.shopLatitude = 30.0;
			shop.shopLongitude = 120.0 + i * 0.001;
			state.shops.put(shop.shopId, shop);
		}
		BarberApplication.latitude = 30.0;
		BarberApplication.longitude = 120.0;
		SelectShopActivity activity = Robolectric.buildActivity(SelectShopActivity.class).setup().get();
		TestSupport.waitFor(() -> list(activity).getCount() == 10);
		pullUp(activity);
		// Even a full nearby page must leave the pull-up not refreshing once it is handled.
		assertFalse(((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).isRefreshing());
	}

	@Test
	public void anAddressReplyAfterThePanelWasClosedIsTaken() {
		TestSupport.logIn("13900000002", 1);
		SelectShopActivity activity = search("三里屯");
		TestSupport.waitFor(() -> list(activity).getCount() == 1);
		row(activity, 0).findViewById(R.id.modify).performClick();
		((EditText) activity.findViewById(R.id.etNewaddress)).setText("北京市朝阳区三里屯路19号院");
		click(activity, "提交");
		// The progress dialog is cancelled and the panel closed while the request may still be in
		// flight.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		click(activity, "取消");
		TestSupport.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("北京市朝阳区三里屯路19号院", state.shop(1).shopAddress);
	}

	@Test
	public void aPageAnsweringWhileAwayEndsThePullOnReturn() {
		elevenShops();
		ActivityController<SelectShopActivity> controller = Robolectric.buildActivity(SelectShopActivity.class).setup();
		SelectShopActivity activity = controller.get();
		((EditText) activity.findViewById(R.id.editSearch)).setText("测试路");
		click(activity, "搜索");
		TestSupport.waitFor(() -> list(activity).getCount() == 10);
		// While this block holds state's monitor, anything else that synchronizes on state waits.
		// The page is pulled up and the activity stopped before it is released.
		synchronized (state) {
			pullUp(activity);
			controller.pause().stop();
		}
		// The second page is applied while the activity is stopped.
		TestSupport.waitFor(() -> list(activity).getCount() == 11);
		controller.start().resume();
		// After resuming, the pull must no longer show as refreshing.
		assertFalse(((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).isRefreshing());
	}
}

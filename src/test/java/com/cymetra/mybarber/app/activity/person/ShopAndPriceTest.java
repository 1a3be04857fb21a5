/*
 * Tests the shop form and the price form against in-memory server state. Fields are filled through
 * id arrays and submit or updatePrice is called directly. Results are read from toasts, the
 * finishing flag, the server state and the logged-in Account object. ShopInfoActivity refuses to
 * send without a map spot, so most shop tests call spot first, and MyPriceActivity checks each
 * from/to pair before sending. Where a send happens, the test waits for the outcome toast because
 * the server answers asynchronously.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.MarkAmapLocationActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.Shop;

/** Shop data (ShopInfoActivity, 31 with shop, its spot from MarkAmapLocationActivity) and prices (MyPriceActivity, 51). */
@RunWith(RobolectricTestRunner.class)
public class ShopAndPriceTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Pairs ids with texts by index; texts must be at least as long as ids, and every id must name
	 * an EditText.
	 */
	private static void fill(Activity screen, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(texts[i]);
		}
	}

	/**
	 * Order matters: fill assigns texts by position, so every call lists name, city, district,
	 * street, address, manager, phone and barber count in this order.
	 */
	private static final int[] SHOP = { R.id.shopname, R.id.city, R.id.district, R.id.street, R.id.address,
			R.id.manager, R.id.phone, R.id.barbernums };

	/**
	 * Four from/to pairs, each from before its to, matching the order in which the tests supply
	 * prices.
	 */
	private static final int[] PRICES = { R.id.priceCutFrom, R.id.priceCutTo, R.id.priceDyeFrom, R.id.priceDyeTo,
			R.id.pricePermFrom, R.id.pricePermTo, R.id.priceStyleFrom, R.id.priceStyleTo };

	/** Marks the shop's spot as MarkAmapLocationActivity hands it back. */
	private static void spot(ShopInfoActivity screen) {
		TestSupport.click(screen, "标注理发店位置");
		Intent mark = shadowOf(screen).getNextStartedActivity();
		assertEquals(MarkAmapLocationActivity.class.getName(), mark.getComponent().getClassName());
		// Hands the coordinates back as the map screen would, through the activity result with
		// RESULT_OK.
		shadowOf(screen).receiveResult(mark, Activity.RESULT_OK,
				new Intent().putExtra("latitude", 39.9088).putExtra("longitude", 116.4610));
	}

	/**
	 * The empty-name submit is refused at once, so its toast is checked without waiting. The valid
	 * save adds exactly one shop and copies the name onto the account. The second screen edits
	 * that same shop, so the count stays at one more than before.
	 */
	@Test
	public void aManagerSavesHisShopAndLaterChangesIt() {
		Account me = TestSupport.logIn("13800000080", 2);
		int shops = state.shops.size();
		ShopInfoActivity screen = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		fill(screen, SHOP, "", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		screen.submit(null);
		assertEquals("请输入店铺名称。", ShadowToast.getTextOfLatestToast());
		spot(screen);
		fill(screen, SHOP, "新发艺", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		screen.submit(null);
		TestSupport.waitFor(() -> "保存成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		Shop shop = state.shop(me.shopId);
		assertEquals(shops + 1, state.shops.size());
		assertEquals("新发艺", shop.shopName);
		assertEquals("建国门外大街1号", shop.shopAddress);
		assertEquals(3, shop.barberNumbers);
		assertEquals("新发艺", me.shopName);

		ShopInfoActivity again = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		spot(again);
		fill(again, SHOP, "新发艺国贸店", "北京", "朝阳区", "国贸", "建国门外大街2号", "张经理", "010-65009009", "4");
		again.submit(null);
		TestSupport.waitFor(() -> again.isFinishing());
		assertEquals(shops + 1, state.shops.size());
		assertEquals("新发艺国贸店", state.shop(me.shopId).shopName);
	}

	@Test
	public void theShopsSpotIsMarkedOnTheMapAndSaved() {
		Account me = TestSupport.logIn("13800000083", 2);
		ShopInfoActivity screen = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		spot(screen);
		// The button shows longitude first and then latitude, each printed as a double, so
		// 116.4610 appears as 116.461.
		assertEquals("116.461 , 39.9088", ((Button) screen.findViewById(R.id.btnLocate)).getText().toString());
		fill(screen, SHOP, "新发艺", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		screen.submit(null);
		TestSupport.waitFor(() -> screen.isFinishing());
		assertEquals(39.9088, state.shop(me.shopId).shopLatitude, 0);
		assertEquals(116.4610, state.shop(me.shopId).shopLongitude, 0);
	}

	@Test
	public void aShopWithoutItsSpotIsNotSent() {
		TestSupport.logIn("13800000084", 2);
		ShopInfoActivity screen = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		fill(screen, SHOP, "新发艺", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		screen.submit(null);
		assertEquals("标注理发店位置。", ShadowToast.getTextOfLatestToast());
		// No progress dialog shows that no request was started.
		assertTrue(ShadowProgressDialog.getLatestDialog() == null);
	}

	@Test
	public void anAccountTheServerDoesNotKnowCannotSaveAShop() {
		Account me = TestSupport.logIn("13800000081", 2);
		// With the account gone from server state, the save fails server-side with the
		// account-missing reason and the screen stays open.
		state.accounts.remove(me.id);
		ShopInfoActivity screen = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
		spot(screen);
		fill(screen, SHOP, "新发艺", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		screen.submit(null);
		TestSupport.waitFor(() -> "保存失败。\n失败原因：帐号不存在。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aHaircutFromAboveItsToIsNotSent() {
		TestSupport.logIn("13800000085", 1);
		MyPriceActivity screen = Robolectric.buildActivity(MyPriceActivity.class).setup().get();
		// Only the cut pair is inverted (80 above 30), so the cut-from field gets the shake
		// animation and no progress dialog appears.
		fill(screen, PRICES, "80", "30", "100", "300", "200", "500", "50", "150");
		screen.updatePrice(null);
		assertTrue(screen.findViewById(R.id.priceCutFrom).getAnimation() != null);
		assertTrue(ShadowProgressDialog.getLatestDialog() == null);
	}

	@Test
	public void aBarberSavesHisPricesWithTheHaircutRange() {
		Account me = TestSupport.logIn("13800000082", 1);
		MyPriceActivity screen = Robolectric.buildActivity(MyPriceActivity.class).setup().get();
		// Style runs 150 to 50, the only inverted pair, so the style-from field should shake.
		fill(screen, PRICES, "30", "80", "100", "300", "200", "500", "150", "50");
		screen.updatePrice(null);
		// a "from" above its "to" shakes that field and sends nothing
		assertTrue(screen.findViewById(R.id.priceStyleFrom).getAnimation() != null);
		assertTrue(ShadowProgressDialog.getLatestDialog() == null);
		fill(screen, PRICES, "30", "80", "100", "300", "200", "500", "50", "150");
		screen.updatePrice(null);
		TestSupport.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		// On success the screen returns RESULT_OK with the cut-from price in hairPrice, and both
		// the server account and the cached BarberApplication.accountInfo hold the new prices.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(30, shadowOf(screen).getResultIntent().getIntExtra("hairPrice", 0));
		assertEquals(30, me.priceInfo.hairCutFrom);
		assertEquals(80, me.priceInfo.hairCutTo);
		assertEquals(150, me.priceInfo.hairStyleTo);
		assertEquals(80, BarberApplication.accountInfo.getPriceInfo().getHairCutTo());

		MyPriceActivity again = Robolectric.buildActivity(MyPriceActivity.class).setup().get();
		// The reopened screen prefills from the saved prices; removing the account makes the
		// unchanged resend fail.
		assertEquals("80", ((EditText) again.findViewById(R.id.priceCutTo)).getText().toString());
		state.accounts.remove(me.id);
		again.updatePrice(null);
		TestSupport.waitFor(() -> "修改不成功！帐号不存在。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void aShopSavedWhileAwayIsConfirmedOnReturn() {
		TestSupport.logIn("13800000086", 2);
		ActivityController<ShopInfoActivity> controller = Robolectric.buildActivity(ShopInfoActivity.class).setup();
		ShopInfoActivity screen = controller.get();
		spot(screen);
		fill(screen, SHOP, "新发艺", "北京", "朝阳区", "国贸", "建国门外大街1号", "张经理", "010-65009009", "3");
		// submit, pause and stop all run while this thread holds the lock on state, so the screen
		// is stopped before anything that also locks state can proceed; the success toast and
		// finishing must still follow.
		synchronized (state) {
			screen.submit(null);
			controller.pause().stop();
		}
		TestSupport.waitFor(screen::isFinishing);
		assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());
	}
}

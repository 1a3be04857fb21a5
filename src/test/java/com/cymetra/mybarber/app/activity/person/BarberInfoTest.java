/*
 * Tests BarberInfoActivity2, where a barber enters shop, position, phone, years of work,
 * description and price before submitting. fill calls each setter with a null view in a fixed
 * order. Every step answers what the previous call opened: a started activity through
 * receiveResult, or the newest AlertDialog through type or clickOnItem. So one step cannot move
 * ahead of the setter it answers. After submit, the tests compare the server's Account and
 * BarberApplication.accountInfo with what was entered.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.SelectShopActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.Shop;
import barberweb.ServerState;

/** Barber data (BarberInfoActivity2, action 53): the shop picked through SelectShopActivity, the dialogs, the price. */
@RunWith(RobolectricTestRunner.class)
public class BarberInfoTest {
	/**
	 * Server data from setUp; it provides shop 1 and holds the accounts that logIn creates.
	 */
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Fills the editText of the newest AlertDialog and presses its OK button, so it must follow
	 * the setter that opened that dialog.
	 */
	private static void type(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(text);
		dialog.findViewById(R.id.btnOk).performClick();
	}

	/** Fills every entry the screen requires; the shop comes back as SelectShopActivity hands it. */
	private BarberInfoActivity2 fill(long shopId, String shopName) {
		// Flag 1 is the signing-up case, the same one that later offers "下次再说" to skip to the
		// tabs.
		BarberInfoActivity2 screen = Robolectric.buildActivity(BarberInfoActivity2.class,
				new Intent().putExtra("flag", 1)).setup().get();
		// Starts SelectShopActivity; the result below carries an id, name and phone as that screen
		// would return them.
		screen.setShopName(null);
		Intent select = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectShopActivity.class.getName(), select.getComponent().getClassName());
		shadowOf(screen).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("shopId", shopId)
				.putExtra("shopName", shopName).putExtra("shopPhone", "010-65001001"));
		screen.setPosition(null);
		// Picks item 1 of the position list, which the first test expects to be stored as "发型总监".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		screen.setMyPhone(null);
		type("13912345678");
		screen.setWorkTime(null);
		// Five years of work; after submit the server holds a career start whose year is the
		// current year minus 5.
		type("5");
		screen.setMyProfession(null);
		type("擅长短发");
		screen.setMyPrice(null);
		Intent price = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyPriceActivity.class.getName(), price.getComponent().getClassName());
		// Answers MyPriceActivity with a hair price of 60, which the screen shows in brackets as
		// "(60)".
		shadowOf(screen).receiveResult(price, Activity.RESULT_OK, new Intent().putExtra("hairPrice", 60));
		assertEquals("(60)", ((TextView) screen.findViewById(R.id.tvMyPrice)).getText().toString());
		return screen;
	}

	@Test
	public void aNewBarbersDataReachesTheServerAndHeGoesOnToTheTabs() {
		Account me = TestSupport.logIn("13800000030", 1);
		Shop shop = state.shop(1);
		BarberInfoActivity2 screen = Robolectric.buildActivity(BarberInfoActivity2.class).setup().get();
		// Submitting an empty form only shows a Toast; the server account's shop name stays empty.
		screen.submit(null);
		assertEquals("信息填写的不完善哦！", ShadowToast.getTextOfLatestToast());
		assertTrue(state.account(me.id).shopName.equals(""));

		screen = fill(shop.shopId, shop.shopName);
		screen.submit(null);
		final BarberInfoActivity2 submitted = screen;
		// Both the finish and the success Toast must be seen, because the screen shows its own
		// Toasts before this point.
		TestSupport.waitFor(() -> submitted.isFinishing() && "提交服务器成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// me is read after the submit, so these checks depend on logIn returning the server's own
		// Account object, updated in place.
		assertEquals(shop.shopId, me.shopId);
		assertEquals(shop.shopName, me.shopName);
		assertEquals("发型总监", me.position);
		assertEquals("13912345678", me.phone);
		assertEquals("擅长短发", me.description);
		Calendar started = Calendar.getInstance();
		started.setTimeInMillis(me.starCareerTime);
		// The screen turns the years into a time; comparing only the year leaves out the month and
		// day.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 5, started.get(Calendar.YEAR));
		assertEquals(shop.shopName, BarberApplication.accountInfo.getShopName());
		assertEquals("13912345678", BarberApplication.accountInfo.getPhone());
	}

	@Test
	public void aShopTheServerDoesNotKnowIsRefused() {
		Account me = TestSupport.logIn("13800000031", 1);
		// Shop 999 is not in the server data, so the submit is refused.
		BarberInfoActivity2 screen = fill(999, "不存在的店");
		screen.submit(null);
		TestSupport.waitFor(() -> "提交服务器失败，请检查网络后重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!screen.isFinishing());
		assertEquals("", me.shopName);
		// On failure neither the server account nor the local accountInfo takes the new shop.
		assertEquals("", BarberApplication.accountInfo.getShopName());
	}

	@Test
	public void aBarberWhoLeavesItForLaterAfterSigningUpStillReachesTheTabs() {
		TestSupport.logIn("13800000032", 1);
		Activity screen = Robolectric.buildActivity(BarberInfoActivity2.class, new Intent().putExtra("flag", 1)).setup().get();
		// With flag 1, skipping the form still finishes the screen and starts MainTabActivity.
		TestSupport.click(screen, "下次再说");
		assertTrue(screen.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewShopWithoutAPhoneAsksForTheShopPhoneAgain() {
		Account me = TestSupport.logIn("13800000033", 1);
		// Fills the other required fields in advance, so that only the new shop's empty phone
		// leaves the form incomplete.
		BarberApplication.accountInfo.setShopName("发艺坊三里屯店");
		BarberApplication.accountInfo.setShopPhone("010-65001001");
		BarberApplication.accountInfo.getPriceInfo().setHairCutFrom(60);
		BarberInfoActivity2 screen = Robolectric.buildActivity(BarberInfoActivity2.class).setup().get();
		screen.setShopName(null);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("shopId", 2L).putExtra("shopName", "剪影造型望京店").putExtra("shopPhone", ""));
		// The empty phone from the new shop replaces the phone set earlier instead of keeping it.
		assertEquals("", ((TextView) screen.findViewById(R.id.tvShopPhone)).getText().toString());
		screen.submit(null);
		assertEquals("信息填写的不完善哦！", ShadowToast.getTextOfLatestToast());
		// The incomplete form never reached the server, so the shop name is still empty.
		assertEquals("", me.shopName);
	}
}

/*
 * Covers adding a shop that the nearby list lacks. SelectShopActivity opens NewShopActivity; the
 * form takes times from TimePickerDialog and a spot from MarkAmapLocationActivity. Submitting
 * saves the shop in ServerState and returns its id to the list. The list helpers list, locate and
 * shop come from SelectShopActivityTest. A failed field check shows as an animation on that view,
 * with no toast, and the checks run in a fixed order.
 */
package com.cymetra.mybarber.app.activity;

import static com.cymetra.mybarber.TestSupport.click;
import static com.cymetra.mybarber.app.activity.util.SelectShopActivityTest.list;
import static com.cymetra.mybarber.app.activity.util.SelectShopActivityTest.locate;
import static com.cymetra.mybarber.app.activity.util.SelectShopActivityTest.shop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.util.MarkAmapLocationActivity;
import com.cymetra.mybarber.app.activity.util.SelectShopActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.ServerState;
import barberweb.Shop;

/** Adding a missing shop: the form, its checks, the spot marked on MarkAmapLocationActivity, back to the shop list. */
@RunWith(RobolectricTestRunner.class)
public class NewShopActivityTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
		// The location is cleared so no earlier test's position carries over; SelectShopActivity
		// and MarkAmapLocationActivity get theirs from locate.
		BarberApplication.latitude = null;
		BarberApplication.longitude = null;
		TestSupport.logIn("13900000002", 1);
	}

	private static void text(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * A failed check starts an animation on the field, so a non-null animation marks the field
	 * that was refused.
	 */
	private static boolean shakes(Activity activity, int id) {
		return activity.findViewById(id).getAnimation() != null;
	}

	/** Marks the spot as MarkAmapLocationActivity hands it back. */
	private static void mark(NewShopActivity form, double latitude, double longitude) {
		form.findViewById(R.id.btnLocate).performClick();
		Intent toMark = shadowOf(form).getNextStartedActivity();
		Intent data = new Intent().putExtra("latitude", latitude).putExtra("longitude", longitude)
				.putExtra("city", "北京").putExtra("district", "朝阳区").putExtra("area", "国贸");
		// city, district and area are joined onto the locate button, as the first test shows with
		// "北京朝阳区国贸".
		shadowOf(form).receiveResult(toMark, 1, data);
	}

	@Test
	public void aNewShopIsSavedWithItsMarkedSpotAndTheListFindsItByName() {
		ActivityController<SelectShopActivity> controller = Robolectric.buildActivity(SelectShopActivity.class).setup();
		SelectShopActivity select = controller.get();
		locate(select, 39.9087, 116.4605);
		TestSupport.waitFor(() -> list(select).getCount() == 1);
		click(select, "新增");
		Intent toForm = shadowOf(select).getNextStartedActivity();
		// The list is paused while the form is in front and resumed after the result is delivered.
		controller.pause();

		NewShopActivity form = Robolectric.buildActivity(NewShopActivity.class, toForm).setup().get();
		text(form, R.id.shopname, "剪艺坊国贸店");
		text(form, R.id.number, "5");
		text(form, R.id.phone, "010-65002002");
		text(form, R.id.address, "北京市朝阳区建国门外大街1号");
		form.findViewById(R.id.fromTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Only the start is set to 9:30; confirming the end dialog unchanged gives its default,
		// 22:00.
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		form.findViewById(R.id.toTime).performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("09:30", ((TextView) form.findViewById(R.id.fromTime)).getText().toString());
		assertEquals("22:00", ((TextView) form.findViewById(R.id.toTime)).getText().toString());

		form.findViewById(R.id.btnLocate).performClick();
		Intent toMark = shadowOf(form).getNextStartedActivity();
		MarkAmapLocationActivity spot = Robolectric.buildActivity(MarkAmapLocationActivity.class, toMark).setup().get();
		click(spot, "确定");
		// Confirming before any position is known only shows the waiting toast and keeps the
		// screen open.
		assertEquals("正在定位，请稍后。", ShadowToast.getTextOfLatestToast());
		locate(spot, 39.9087, 116.4605);
		shadowOf(Looper.getMainLooper()).idle();
		text(spot, R.id.city, "北京");
		text(spot, R.id.district, "朝阳区");
		text(spot, R.id.street, "国贸");
		click(spot, "确定");
		assertTrue(spot.isFinishing());
		shadowOf(form).receiveResult(toMark, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());
		assertEquals("北京朝阳区国贸", ((Button) form.findViewById(R.id.btnLocate)).getText().toString());

		click(form, "提交");
		TestSupport.waitFor(() -> form.isFinishing());
		assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());
		// The server held 5 shops (the second test asserts that count), so the new one is id 6,
		// which also comes back as shopId.
		Shop made = state.shop(6);
		assertEquals("剪艺坊国贸店", made.shopName);
		assertEquals("010-65002002", made.shopPhone);
		// workTime joins the two picked times with " - ".
		assertEquals("09:30 - 22:00", made.workTime);
		assertEquals(5, made.barberNumbers);
		assertEquals("北京市朝阳区建国门外大街1号", made.shopAddress);
		assertEquals("国贸", made.shopStreet);
		assertEquals(39.9087, made.shopLatitude, 0);
		Intent result = shadowOf(form).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals(6, result.getLongExtra("shopId", 0));

		// back over the nearby listing: the list searches the new shop by its name
		shadowOf(select).receiveResult(toForm, Activity.RESULT_OK, result);
		controller.resume();
		TestSupport.waitFor(() -> list(select).getCount() == 1 && "剪艺坊国贸店".equals(shop(select, 0).getShopName()));
	}

	@Test
	public void theFormChecksItsFieldsInOrderAndTheServerRefusesAShopThatIsThere() {
		NewShopActivity form = Robolectric.buildActivity(NewShopActivity.class).setup().get();
		click(form, "提交");
		// Checks go name, barber number, start time, end time, spot, address; each submit stops at
		// the first bad field.
		assertTrue(shakes(form, R.id.shopname));
		text(form, R.id.shopname, "发艺坊三里屯店");
		// A number that is not digits is refused like an empty one.
		text(form, R.id.number, "两个");
		click(form, "提交");
		assertTrue(shakes(form, R.id.number));
		text(form, R.id.number, "3");
		click(form, "提交");
		assertTrue(shakes(form, R.id.fromTime));
		text(form, R.id.fromTime, "09:00");
		click(form, "提交");
		assertTrue(shakes(form, R.id.toTime));
		text(form, R.id.toTime, "21:00");
		click(form, "提交");
		assertTrue(shakes(form, R.id.btnLocate));
		mark(form, 39.9365, 116.4551);
		click(form, "提交");
		assertTrue(shakes(form, R.id.address));
		// No toast so far, because field failures show only the animation.
		assertNull(ShadowToast.getTextOfLatestToast());

		// the phone is not checked
		text(form, R.id.address, "北京市朝阳区三里屯路12号");
		click(form, "提交");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// A shop with this name is already among the server's five, so it refuses the save; the
		// form stays open and nothing is added.
		assertEquals("该理发店已经存在。", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals(5, state.shops.size());
	}

	@Test
	public void aShopSavedWhileAwayIsReturnedOnReturn() {
		ActivityController<NewShopActivity> controller = Robolectric.buildActivity(NewShopActivity.class).setup();
		NewShopActivity form = controller.get();
		text(form, R.id.shopname, "剪艺坊国贸店");
		text(form, R.id.number, "5");
		text(form, R.id.fromTime, "09:00");
		text(form, R.id.toTime, "21:00");
		mark(form, 39.9087, 116.4605);
		text(form, R.id.address, "北京市朝阳区建国门外大街1号");
		// The submit, the pause and the stop run while this thread holds the ServerState monitor,
		// so server code locking the same object cannot answer until the form is stopped; the form
		// must still finish and return shopId 6.
		synchronized (state) {
			click(form, "提交");
			controller.pause().stop();
		}
		TestSupport.waitFor(form::isFinishing);
		assertEquals(6, shadowOf(form).getResultIntent().getLongExtra("shopId", 0));
	}
}

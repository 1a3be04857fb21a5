/*
 * Covers publishing a coupon in PublishBarberCouponActivity and the paged list of saved coupons in
 * ViewMyBarberCouponActivity, which opens ViewMyCouponActivity for one entry. form builds a fresh
 * publish screen with a title and content. pickDate answers the date dialog that checkTime opens
 * and then idles the main looper so the chosen date is applied. The list tests put Coupon and
 * SavedCoupon rows straight into the server state and wait for the pages to load.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.Coupon;
import barberweb.SavedCoupon;
import barberweb.ServerState;

/** Coupons: a barber publishes one (62); my saved coupons, paged (76), and one coupon's detail. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
	/**
	 * Server data from setUp; coupons and saved coupons are read from it and written into it
	 * directly.
	 */
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * The DatePicker month is zero-based: 2030, 4, 1 shows as 2030年5月1日. Idling afterwards runs
	 * whatever the positive button posted.
	 */
	private static void pickDate(PublishBarberCouponActivity screen, int button, int year, int month, int day) {
		screen.checkTime(screen.findViewById(button));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A new screen each time, so no date picked earlier carries over.
	 */
	private static PublishBarberCouponActivity form(String title, String content) {
		PublishBarberCouponActivity screen = Robolectric.buildActivity(PublishBarberCouponActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.couponTitle)).setText(title);
		((EditText) screen.findViewById(R.id.couponContent)).setText(content);
		return screen;
	}

	@Test
	public void aBarberPublishesACouponAfterTheFormsChecks() {
		Account me = TestSupport.logIn("13800000090", 1);
		// With an empty title the check stops at the title before any date is looked at.
		PublishBarberCouponActivity screen = form("", "");
		screen.submit(null);
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		screen = form("剪发八折", "周一到周五剪发八折");
		pickDate(screen, R.id.couponStartTime, 2030, 4, 10);
		// An end of May 1 before a start of May 10 is shown but refused on submit.
		pickDate(screen, R.id.couponEndTime, 2030, 4, 1);
		assertEquals("您选择了：2030年5月1日", ((TextView) screen.findViewById(R.id.couponEndTime)).getText().toString());
		screen.submit(null);
		assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
		// Month 5 means June 10, after the start, so the submit goes through; the stored end time
		// reads back as month 5.
		pickDate(screen, R.id.couponEndTime, 2030, 5, 10);
		screen.submit(null);
		final PublishBarberCouponActivity submitted = screen;
		TestSupport.waitFor(() -> submitted.isFinishing());
		assertEquals("发布成功。", ShadowToast.getTextOfLatestToast());
		Coupon coupon = state.coupons.get(state.lastCouponId);
		assertEquals(me.id, coupon.accountId);
		assertEquals("剪发八折", coupon.title);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(coupon.endTime);
		assertEquals(5, end.get(Calendar.MONTH));
	}

	@Test
	public void aCustomerIsRefusedByTheServerAndNobodyLoggedInIsSentToLogin() {
		// No one is logged in, so submit starts LoginActivity instead of sending the coupon.
		PublishBarberCouponActivity screen = form("剪发八折", "周一到周五");
		screen.submit(null);
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The same screen is reused after logging in as a customer, type 0, whom the server
		// refuses.
		TestSupport.logIn("13800000091", 0);
		pickDate(screen, R.id.couponStartTime, 2030, 4, 10);
		pickDate(screen, R.id.couponEndTime, 2030, 4, 20);
		screen.submit(null);
		TestSupport.waitFor(() -> "结果：只有发型师和店长可以发布优惠。".equals(ShadowToast.getTextOfLatestToast()));
		// The refused publish stores no coupon.
		assertTrue(state.coupons.isEmpty());
	}

	@Test
	public void mySavedCouponsComeTenAtATimeAndOneOpensItsDetail() {
		Account me = TestSupport.logIn("13800000092", 0);
		Account barber = TestSupport.account("13800000093", 1, "阿杰");
		barber.shopName = "发艺坊三里屯店";
		long now = System.currentTimeMillis();
		// Twelve saved coupons whose save time rises with i, so 优惠12 is the newest and the first
		// page of 10 holds 优惠12 down to 优惠3.
		for (int i = 1; i <= 12; i++) {
			Coupon coupon = new Coupon();
			coupon.id = ++state.lastCouponId;
			coupon.accountId = barber.id;
			coupon.title = "优惠" + i;
			coupon.description = "详情" + i;
			coupon.startTime = now;
			// The coupons run for one day, 86400000 ms, from now.
			coupon.endTime = now + 86400000L;
			// person = i is what the detail screen shows as the download count, 12人下载 for 优惠12.
			coupon.person = i;
			state.coupons.put(coupon.id, coupon);
			SavedCoupon saved = new SavedCoupon();
			saved.accountId = me.id;
			saved.couponId = coupon.id;
			saved.time = now - 100000 + i;
			state.savedCoupons.add(saved);
		}
		ViewMyBarberCouponActivity screen = Robolectric.buildActivity(ViewMyBarberCouponActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
		ListView list = pull.getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("优惠12", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.barberTitle)).getText().toString());

		// pull up at the bottom of the whole list for the next page
		View root = screen.getWindow().getDecorView();
		// Gives the window a fixed 480 by 4000 size, so the list and the pull view have laid-out
		// bounds before the pull gesture.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
		// Pulls up for the next page; the other two coupons, 优惠2 and 优惠1, are appended after the
		// first ten.
		TestSupport.pull(pull, false);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
		// Position 11 is the last row and holds the oldest save, 优惠1.
		assertEquals("优惠1", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.barberTitle)).getText().toString());

		// Row 0 is 优惠12, so the detail shows its title, the barber's name and shop, 12 downloads
		// and its description.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		ViewMyCouponActivity coupon = Robolectric.buildActivity(ViewMyCouponActivity.class, detail).setup().get();
		assertEquals("优惠12", ((TextView) coupon.findViewById(R.id.couponTitle)).getText().toString());
		assertEquals("发艺坊三里屯店", ((TextView) coupon.findViewById(R.id.couponShop)).getText().toString());
		assertEquals("阿杰", ((TextView) coupon.findViewById(R.id.couponBarber)).getText().toString());
		assertEquals("12人下载", ((TextView) coupon.findViewById(R.id.couponNumber)).getText().toString());
		assertEquals("详情12", ((TextView) coupon.findViewById(R.id.couponContent)).getText().toString());
		// The detail opened from the saved list hides its button, since the coupon is already
		// saved.
		assertEquals(View.GONE, coupon.findViewById(R.id.couponBtn).getVisibility());
	}

	@Test
	public void withoutSavedCouponsTheScreenSaysSo() {
		TestSupport.logIn("13800000094", 0);
		// No saved coupons: the screen reports it with a Toast, and the test waits for that text.
		Robolectric.buildActivity(ViewMyBarberCouponActivity.class).setup();
		TestSupport.waitFor(() -> "还没有优惠信息，赶紧去找发型师，下载优惠吧。".equals(ShadowToast.getTextOfLatestToast()));
	}
}

/*
 * Opens ViewShopInfoActivity for shop 1 after seeding three barbers, a coupon and one shop review,
 * then waits for the reply counted by replies. It checks the texts shown and that the barber grid
 * holds two entries. It then checks the intents started by the first grid cell, the map button and
 * the phone button.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.ShopReview;

/** A shop's page (action 5): its data, prices, coupon, last review and barbers; the map and the phone. */
@RunWith(RobolectricTestRunner.class)
public class ViewShopInfoActivityTest {

	/**
	 * Reads a TextView's current text; a view of another type throws ClassCastException.
	 */
	private static String text(ViewShopInfoActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheShopWithItsBarbersAndOpensMapPhoneAndBarber() {
		ServerState state = TestSupport.server();
		Account first = Barbers.barber("阿强", 1, 60);
		Barbers.barber("小美", 1, 40);
		// Made with 2 where the other two barbers have 1, and the grid expects only two barbers.
		Barbers.barber("别家", 2, 20);
		Barbers.coupon(first, "国庆优惠");
		ShopReview review = new ShopReview();
		review.accountId = TestSupport.account("customer", 0).id;
		review.shopId = 1;
		review.content = "环境不错";
		review.totalStars = 4;
		review.time = 1000;
		// The review's shopId matches the barberShopId extra, and its content is what
		// reviewContent must show.
		state.shopReviews.add(review);
		AtomicInteger replies = Barbers.replies("5");
		// Put as a long extra, matching the long shop id used elsewhere in the test.
		Intent intent = new Intent().putExtra("barberShopId", 1L);
		intent.setClassName("com.cymetra.mybarber", ViewShopInfoActivity.class.getName());
		ViewShopInfoActivity activity = Robolectric.buildActivity(ViewShopInfoActivity.class, intent).setup().get();
		Barbers.await(replies, 0);

		assertEquals("沙龙信息", text(activity, R.id.title));
		assertEquals("发艺坊三里屯店", text(activity, R.id.shopName));
		assertEquals("北京市朝阳区三里屯路12号", text(activity, R.id.shopAddress));
		assertEquals("09:00 - 21:00", text(activity, R.id.shopTime));
		assertEquals("国庆优惠：剪发八折", text(activity, R.id.couponDetail));
		assertEquals("40-80", text(activity, R.id.priceCut));
		assertEquals("环境不错", text(activity, R.id.reviewContent));
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());

		// Clicking the first cell must open ViewBarberActivity3 for the first barber created, so
		// the grid keeps creation order here.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent barber = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewBarberActivity3.class.getName(), barber.getComponent().getClassName());
		assertEquals(first.id, barber.getLongExtra("barberId", 0));
		TestSupport.click(activity, "地图");
		// The geo URI repeats the coordinates in q and adds the shop name in brackets as the
		// marker label.
		assertEquals("geo:39.9365,116.4551?q=39.9365,116.4551(发艺坊三里屯店)",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		TestSupport.click(activity, "010-65001001");
		// The dial intent's data is tel: followed by the number exactly as the button shows it.
		assertEquals("tel:010-65001001", shadowOf(activity).getNextStartedActivity().getData().toString());
	}
}

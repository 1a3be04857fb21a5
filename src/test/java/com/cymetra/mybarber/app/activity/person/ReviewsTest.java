/*
 * Exercises the my-reviews screens under Robolectric against in-memory server state, seeding
 * reviews straight into that state before each screen is built. Each test logs in, builds an
 * activity, and waits for its list adapter to reach an expected count, because the lists fill
 * asynchronously. It then clicks rows and checks the next started intent or the server state. Row
 * clicks must come after that wait, or the adapter has no row to build.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.Barbers;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.index.ViewBarberReviewsActivity;
import com.cymetra.mybarber.app.activity.index.ViewShopInfoActivity;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import barberweb.Account;
import barberweb.BarberReview;
import barberweb.ServerState;
import barberweb.ShopReview;

/** My reviews of barbers (54) and shops (55) in MyReviewsActivity; my barber reviews in MyReviewForBarberActivity, deleting one (66). */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Builds a fresh row through the adapter with no convertView, so it works on a list that has
	 * not been laid out, and clicks reach whatever listeners getView attached to the inner view.
	 */
	private static View row(ListView list, int position, int view) {
		return list.getAdapter().getView(position, null, list).findViewById(view);
	}

	@Test
	public void bothTabsListMyReviewsAndLeadToTheBarberAndTheShop() {
		Account me = TestSupport.logIn("13800000050", 0);
		Account barber = TestSupport.account("13800000051", 1, "阿杰");
		Barbers.review(me, barber, 4, "剪得不错", 1000);
		ShopReview shopReview = new ShopReview();
		shopReview.accountId = me.id;
		shopReview.shopId = 2;
		shopReview.content = "环境好";
		shopReview.totalStars = 5;
		// Added directly to the server list; shopId 2 must name a shop the seeded state already
		// has, since the shop name asserted below is read from state.shop(2).
		state.shopReviews.add(shopReview);

		MyReviewsActivity screen = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.vPager);
		// Each pager page holds its own listView: page 0 lists barber reviews and page 1 lists
		// shop reviews.
		ListView barbers = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		TestSupport.waitFor(() -> barbers.getAdapter().getCount() == 1);
		TextView name = (TextView) row(barbers, 0, R.id.barberNickName);
		assertEquals("阿杰", name.getText().toString());
		name.performClick();
		// getNextStartedActivity consumes the intent, so the check after the content click sees
		// only the intent from that click.
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewBarberActivity3.class.getName(), page.getComponent().getClassName());
		assertEquals(barber.id, page.getLongExtra("barberId", 0));
		row(barbers, 0, R.id.content).performClick();
		assertEquals(ViewBarberReviewsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		screen.findViewById(R.id.text2).performClick();
		ListView shops = (ListView) pager.getChildAt(1).findViewById(R.id.listView);
		TestSupport.waitFor(() -> shops.getAdapter().getCount() == 1);
		assertEquals(state.shop(2).shopName, ((TextView) row(shops, 0, R.id.nickName)).getText().toString());
		// Both the content view and the name view must open the same shop page with barberShopId
		// 2; each intent is consumed inside the loop so the two clicks are checked separately.
		for (int view : new int[] { R.id.content, R.id.nickName }) {
			row(shops, 0, view).performClick();
			Intent shop = shadowOf(screen).getNextStartedActivity();
			assertEquals(ViewShopInfoActivity.class.getName(), shop.getComponent().getClassName());
			assertEquals(2, shop.getLongExtra("barberShopId", 0));
		}
	}

	/**
	 * The cursor's animation target is read from the private mToXValue by reflection; after
	 * clicking text2 it should sit at half the display width, with 1 pixel of tolerance.
	 */
	@Test
	public void theTabCursorMovesToTheTabTapped() {
		TestSupport.logIn("13800000059", 0);
		MyReviewsActivity screen = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
		screen.findViewById(R.id.text2).performClick();
		Animation moved = screen.findViewById(R.id.cursor).getAnimation();
		float half = screen.getResources().getDisplayMetrics().widthPixels / 2f;
		assertEquals(half, (float) ReflectionHelpers.getField(moved, "mToXValue"), 1f);
	}

	/**
	 * Only one of the barber's two reviews is the user's, so one row shows. stars is set to 3
	 * first, so the expected 5 (the other account's review, which is left alone) can only come
	 * from the server recomputing stars after the delete.
	 */
	@Test
	public void iDeleteOneOfMyBarberReviewsAndTheBarbersStarsFollow() {
		Account me = TestSupport.logIn("13800000052", 0);
		Account other = TestSupport.account("13800000053", 0);
		Account barber = TestSupport.account("13800000054", 1, "阿杰");
		BarberReview mine = Barbers.review(me, barber, 1, "剪得不错", 2000);
		Barbers.review(other, barber, 5, "剪得不错", 1000);
		barber.stars = 3;

		MyReviewForBarberActivity screen = Robolectric.buildActivity(MyReviewForBarberActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertEquals(barber.id, shadowOf(screen).getNextStartedActivity().getLongExtra("barberId", 0));

		// The long-click listener is called directly, then the dialog's positive button sends the
		// delete.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
		assertFalse(state.barberReviews.containsKey(mine.commentId));
		assertEquals(5, barber.stars);
	}

	/**
	 * A real long press through FansTest.hold must ask the delete question without also firing the
	 * item click, so no activity may have been started.
	 */
	@Test
	public void holdingAReviewAsksToDeleteItAndOpensNoBarberPage() {
		Account me = TestSupport.logIn("13800000057", 0);
		Barbers.review(me, TestSupport.account("13800000058", 1, "阿杰"), 4, "剪得不错", 1000);
		MyReviewForBarberActivity screen = Robolectric.buildActivity(MyReviewForBarberActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		FansTest.hold(list, 0);
		assertEquals("删除当前评论？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aReviewGoneFromTheServerIsNotDeletedAndNoReviewsShowsNoData() {
		Account me = TestSupport.logIn("13800000055", 0);
		BarberReview mine = Barbers.review(me, TestSupport.account("13800000056", 1, "阿杰"), 4, "剪得不错", 1000);
		MyReviewForBarberActivity screen = Robolectric.buildActivity(MyReviewForBarberActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// Removed after the list loaded, so the row still shows but the server can no longer
		// delete it; the row must stay after the failure toast.
		state.barberReviews.remove(mine.commentId);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());

		// A new screen now finds no reviews for this user and must show the noData view.
		Activity empty = Robolectric.buildActivity(MyReviewForBarberActivity.class).setup().get();
		TestSupport.waitFor(() -> empty.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertTrue(((PullToRefreshListView) empty.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter().isEmpty());
	}
}

/*
 * Exercises the review form and the review list against a fresh test server that holds one barber.
 * setUp registers counters for the load and save replies before any screen exists. Each step that
 * sends a request then calls Barbers.await on the matching counter with the count from before, so
 * the reply has been delivered before the form, the toasts or the server state are checked. The
 * server's review map and the barber's stars are read directly to see what a save stored.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.network.model.BarberComment;

import barberweb.Account;
import barberweb.BarberReview;
import barberweb.ServerState;

/** Review a barber (77 loads my review, 11 saves it) and read a barber's reviews (9, paged by time). */
@RunWith(RobolectricTestRunner.class)
public class BarberReviewsTest {
	/**
	 * The live server state, read directly to see the stored reviews.
	 */
	private ServerState state;
	private Account barber;
	/**
	 * Counts of load replies (mine) and save replies (saved), kept from setUp onward.
	 */
	private AtomicInteger mine;
	private AtomicInteger saved;

	@Before
	public void setUp() {
		state = TestSupport.server();
		barber = Barbers.barber("阿强", 1, 60);
		mine = Barbers.replies("77");
		saved = Barbers.replies("11");
	}

	private ReviewBarberActivity review() {
		Intent intent = new Intent().putExtra("barberId", barber.id);
		intent.setClassName("com.cymetra.mybarber", ReviewBarberActivity.class.getName());
		// The count is taken before the build, so await waits for this screen's own load and not
		// an earlier one.
		int before = mine.get();
		ReviewBarberActivity activity = Robolectric.buildActivity(ReviewBarberActivity.class, intent).setup().get();
		Barbers.await(mine, before);
		return activity;
	}

	/**
	 * Technique and service stay at 5 and 3; only the overall stars, cost and content change
	 * between calls.
	 */
	private static void write(ReviewBarberActivity activity, float stars, String cost, String content) {
		((RatingBar) activity.findViewById(R.id.ratingBarAll)).setRating(stars);
		((RatingBar) activity.findViewById(R.id.ratingBarTech)).setRating(5);
		((RatingBar) activity.findViewById(R.id.ratingBarService)).setRating(3);
		((EditText) activity.findViewById(R.id.editTextCost)).setText(cost);
		((EditText) activity.findViewById(R.id.editTextContent)).setText(content);
	}

	@Test
	public void aFirstReviewIsSavedAndASecondOneEditsIt() {
		TestSupport.logIn("customer", 0);
		ReviewBarberActivity activity = review();
		// No earlier review exists, so the loaded form is empty.
		assertEquals("", ((EditText) activity.findViewById(R.id.editTextContent)).getText().toString());
		write(activity, 4, "80", "剪得很好");
		// Four overall stars show the label 好.
		assertEquals("好", ((TextView) activity.findViewById(R.id.total_text)).getText().toString());
		TestSupport.click(activity, "提交点评");
		Barbers.await(saved, 0);
		assertEquals("多谢您对理发师的评论。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The map holds only this review, so its first value is that review.
		BarberReview review = state.barberReviews.values().iterator().next();
		assertEquals(4, review.totalStars, 0);
		assertEquals(80, review.cost);
		// With one review, the barber's stars equal that review's total.
		assertEquals(4, barber.stars);

		activity = review();
		// The second open fills the form from the saved review.
		assertEquals(4, ((RatingBar) activity.findViewById(R.id.ratingBarAll)).getRating(), 0);
		assertEquals("80", ((EditText) activity.findViewById(R.id.editTextCost)).getText().toString());
		assertEquals("剪得很好", ((EditText) activity.findViewById(R.id.editTextContent)).getText().toString());
		write(activity, 2, "", "第二次一般");
		TestSupport.click(activity, "提交点评");
		Barbers.await(saved, 1);
		// Still one entry: the second submit edits the stored review, and the earlier reference
		// sees the new content.
		assertEquals(1, state.barberReviews.size());
		assertEquals("第二次一般", review.content);
		// An empty cost is saved as 0.
		assertEquals(0, review.cost);
		assertEquals(2, barber.stars);
	}

	@Test
	public void emptyContentOrLoggedOutSavesNoReview() {
		// No one is logged in during this test.
		ReviewBarberActivity activity = review();
		write(activity, 4, "80", "  ");
		TestSupport.click(activity, "提交点评");
		// Content made only of spaces starts nothing.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		write(activity, 4, "80", "剪得很好");
		TestSupport.click(activity, "提交点评");
		// With content but no login, the screen opens the login screen and stays open.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());
		assertEquals(0, state.barberReviews.size());
	}

	@Test
	public void readsTheReviewsNewestFirstAPageAtATime() {
		AtomicInteger pages = Barbers.replies("9");
		Intent intent = new Intent().putExtra("barberId", barber.id);
		intent.setClassName("com.cymetra.mybarber", ViewBarberReviewsActivity.class.getName());
		ViewBarberReviewsActivity activity = Robolectric.buildActivity(ViewBarberReviewsActivity.class, intent).setup().get();
		Barbers.await(pages, 0);
		// There are no reviews yet, so the first page shows the empty view.
		assertTrue(activity.findViewById(R.id.noData).isShown());

		for (int i = 1; i <= 17; i++) {
			// Times of i*1000 make review 17 the newest and review 1 the oldest.
			Barbers.review(TestSupport.account("customer" + i, 0), barber, 4, "第" + i + "条", i * 1000L);
		}
		activity = Robolectric.buildActivity(ViewBarberReviewsActivity.class, intent).setup().get();
		Barbers.await(pages, 1);
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		// The first page holds 15 rows, newest first.
		assertEquals(15, listView.getAdapter().getCount());
		assertEquals("第17条", ((BarberComment) listView.getAdapter().getItem(0)).getContent());
		// Selecting the page's last row asks for the next page, which adds the remaining 2 rows.
		listView.setSelection(14);
		Barbers.await(pages, 2);
		assertEquals(17, listView.getAdapter().getCount());
		assertEquals("第1条", ((BarberComment) listView.getAdapter().getItem(16)).getContent());

		TestSupport.click(activity, "写点评");
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReviewBarberActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(barber.id, write.getLongExtra("barberId", 0));
	}

	@Test
	public void aReviewWrittenMeanwhileShowsFirstOnReturn() {
		AtomicInteger pages = Barbers.replies("9");
		Barbers.review(TestSupport.account("customer1", 0), barber, 4, "上次的", 1000L);
		Intent intent = new Intent().putExtra("barberId", barber.id);
		intent.setClassName("com.cymetra.mybarber", ViewBarberReviewsActivity.class.getName());
		ActivityController<ViewBarberReviewsActivity> screen = Robolectric.buildActivity(ViewBarberReviewsActivity.class, intent).setup();
		Barbers.await(pages, 0);
		// Stopping and then resuming the screen reloads its reviews; the second reply is that
		// reload.
		screen.pause().stop();
		// Made with the current time, this review sorts ahead of the one made at 1000.
		Barbers.review(TestSupport.account("customer2", 0), barber, 5, "刚写的", System.currentTimeMillis());
		screen.start().resume();
		Barbers.await(pages, 1);
		ListView listView = (ListView) screen.get().findViewById(R.id.listView);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("刚写的", ((BarberComment) listView.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aReviewSavedWhileAwayIsThankedOnReturn() {
		TestSupport.logIn("customer", 0);
		ActivityController<ReviewBarberActivity> screen = Robolectric.buildActivity(ReviewBarberActivity.class,
				new Intent().putExtra("barberId", barber.id)).setup();
		Barbers.await(mine, 0);
		write(screen.get(), 4, "80", "剪得很好");
		// Holding the server state's lock keeps the save from being answered until the screen is
		// stopped, so the reply arrives while the screen is away.
		synchronized (state) {
			TestSupport.click(screen.get(), "提交点评");
			screen.pause().stop();
		}
		Barbers.await(saved, 0);
		screen.start().resume();
		assertEquals("多谢您对理发师的评论。", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void aCostTooLongIsShakenAndNotSent() {
		TestSupport.logIn("customer", 0);
		ReviewBarberActivity activity = review();
		// An eleven-digit cost is refused: the field gets an animation and the screen stays open.
		write(activity, 4, "12345678901", "剪得很好");
		TestSupport.click(activity, "提交点评");
		assertNotNull(activity.findViewById(R.id.editTextCost).getAnimation());
		assertFalse(activity.isFinishing());
	}
}

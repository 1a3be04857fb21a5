/*
 * Exercises ViewWorkActivity2 and the two screens it opens, ReviewWorkActivity and
 * ViewWorkReviewsActivity. The fixture is a two-image work, FRONT then SIDE, with content and two
 * tags, plus a newer work by the same barber. Every like or review must land on the image scrolled
 * to the top, which showSecondImage makes SIDE. Other tests check that a stranger is sent to log
 * in, where the barber button leads for each flag, and that replies arriving while a screen is
 * stopped are applied on return. Several tests hold the state's monitor while acting, then wait on
 * a Barbers.replies counter before resuming.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.network.model.WorkComment;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkReview;

/** View a work (40): like (38) and review (39) the image showing, read its reviews (41), go to its barber, share, mail. */
@RunWith(RobolectricTestRunner.class)
public class ViewWorkActivity2Test {
	private ServerState state;
	private Account barber;
	private Work work;

	@Before
	public void setUp() {
		state = TestSupport.server();
		barber = TestSupport.account("13900000001", 1, "阿强");
		// Published a minute before the other work so the two are told apart by time; SIDE is the
		// image the tests scroll to.
		work = WorkFixtures.work(barber, 3, System.currentTimeMillis() - 60000, "FRONT", "SIDE");
		work.content = "清爽短发";
		// Tags 1 and 3 are expected to show as 剪发染发 in the footer.
		work.workTag.addAll(Arrays.asList(1, 3));
		WorkFixtures.work(barber, 3, System.currentTimeMillis(), "OTHER");
	}

	/**
	 * Waits for three list rows, the two images and the footer, then idles the looper so the rows
	 * exist as child views.
	 */
	private ViewWorkActivity2 open(int flag) {
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强")).putExtra("flag", flag);
		ViewWorkActivity2 activity = Robolectric.buildActivity(ViewWorkActivity2.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		TestSupport.waitFor(() -> list.getCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Scrolls the images so that the second one shows at the top. */
	private void showSecondImage(ViewWorkActivity2 activity) {
		((ListView) activity.findViewById(R.id.listView)).setSelection(1);
		// Idling lets the list settle so the screen sees SIDE as the image showing before any
		// click.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theImageShowingIsLikedOnceItsCountShown() {
		TestSupport.logIn("13800000000", 0);
		ViewWorkActivity2 activity = open(0);
		assertEquals("阿强作品", text(activity, R.id.title));
		ListView list = (ListView) activity.findViewById(R.id.listView);
		TextView footer = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textViewContent);
		assertEquals("清爽短发", footer.getText().toString());
		assertEquals("剪发染发", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.textViewTag)).getText().toString());

		// From here the like must go to SIDE and not FRONT, as the two likeNums checks show.
		showSecondImage(activity);
		activity.findViewById(R.id.like).performClick();
		TestSupport.waitFor(() -> "多谢喜欢作品，喜欢成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, work.images.get(0).likeNums);
		assertEquals(1, work.images.get(1).likeNums);
		// The like button's label is the image's like count.
		assertEquals("1", text(activity, R.id.like));

		// A second like by the same account is refused: the count and the number of stored likes
		// stay at 1.
		activity.findViewById(R.id.like).performClick();
		TestSupport.waitFor(() -> "您已经喜欢过这张作品了。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, work.images.get(1).likeNums);
		assertEquals(1, state.workLikes.size());
	}

	@Test
	public void theImageShowingIsReviewedAndItsReviewsRead() {
		// The nickname set here is the one the reviews list must show beside the comment.
		TestSupport.logIn("13800000000", 0).nickName = "小美";
		ViewWorkActivity2 activity = open(0);
		showSecondImage(activity);
		activity.findViewById(R.id.review).performClick();
		Intent reviewIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("SIDE", reviewIntent.getStringExtra("imageId"));

		ReviewWorkActivity review = Robolectric.buildActivity(ReviewWorkActivity.class, reviewIntent).setup().get();
		// Submitted once before a rating or text is set; over both submits only one toast is
		// counted in the end.
		TestSupport.click(review, "提交");
		((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) review.findViewById(R.id.editText)).setText("很精神");
		TestSupport.click(review, "提交");
		TestSupport.waitFor(review::isFinishing);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
		WorkReview stored = state.workReviews.get(0);
		assertEquals("SIDE", stored.imageId);
		// The rating bar's 4 is stored as the review's stars.
		assertEquals(4f, stored.stars, 0);
		assertEquals(1, work.images.get(1).reviewNums);
		// Handing RESULT_OK back makes the screen show the new review count on its button.
		shadowOf(activity).receiveResult(reviewIntent, Activity.RESULT_OK, null);
		assertEquals("1", text(activity, R.id.review));

		TestSupport.click(activity, "看评论");
		Intent reviewsIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals("SIDE", reviewsIntent.getStringExtra("imageId"));
		ViewWorkReviewsActivity reviews = Robolectric.buildActivity(ViewWorkReviewsActivity.class, reviewsIntent).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) reviews.findViewById(R.id.pull_refresh_list);
		TestSupport.waitFor(() -> pull.getRefreshableView().getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("很精神", ((TextView) pull.getRefreshableView().getChildAt(0).findViewById(R.id.comment)).getText().toString());
		assertEquals("小美", ((TextView) pull.getRefreshableView().getChildAt(0).findViewById(R.id.nickName)).getText().toString());

		// A later review by the barber, one second after the first, so a refresh must put it at
		// the head of the list.
		WorkReview later = new WorkReview();
		later.imageId = "SIDE";
		later.accountId = barber.id;
		later.comment = "谢谢";
		later.stars = 5;
		later.time = stored.time + 1000;
		state.workReviews.add(later);
		TestSupport.pull(pull, true);
		TestSupport.waitFor(() -> pull.getRefreshableView().getCount() == 2);
		// The adapter's rows are read from the activity's own list field, newest first.
		List<WorkComment> shown = ReflectionHelpers.getField(reviews, "list");
		assertEquals("谢谢", shown.get(0).getComment());
		assertEquals("阿强", shown.get(0).getAccountNickName());
	}

	@Test
	public void strangersAreSentToLogInAndTheBarberAndShareAreAtHand() {
		// No one is logged in here, so the like must open LoginActivity instead of storing
		// anything.
		ViewWorkActivity2 activity = open(0);
		activity.findViewById(R.id.like).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Clicking an image row opens a dialog whose first item is 分享; the test picks it and
		// expects no failure.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("分享", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		activity.findViewById(R.id.viewBarberInfo).performClick();
		Intent barberPage = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewBarberActivity3.class.getName(), barberPage.getComponent().getClassName());
		assertEquals(barber.id, barberPage.getLongExtra("barberId", 0));
		// Going to the barber's page from flag 0 also finishes this screen.
		assertTrue(activity.isFinishing());

		// seen from the barber's own pages (flag 1) the barber button leads back there
		ViewWorkActivity2 fromBarber = open(1);
		fromBarber.findViewById(R.id.viewBarberInfo).performClick();
		assertTrue(fromBarber.isFinishing());
		// Flag 1 only finishes the screen and starts nothing.
		assertEquals(null, shadowOf(fromBarber).getNextStartedActivity());
	}

	@Test
	public void reviewAndItsReviewsWaitForTheImages() {
		TestSupport.logIn("13800000000", 0);
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强"));
		// Built and clicked while the test holds the state's monitor; review and 看评论 must start
		// nothing before the images have arrived.
		synchronized (state) {
			ViewWorkActivity2 activity = Robolectric.buildActivity(ViewWorkActivity2.class, intent).setup().get();
			activity.findViewById(R.id.review).performClick();
			TestSupport.click(activity, "看评论");
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void aPullThatAnswersWhileAwayEndsOnReturn() {
		AtomicInteger pages = Barbers.replies("41");
		Intent intent = new Intent().putExtra("imageId", "SIDE");
		ActivityController<ViewWorkReviewsActivity> screen = Robolectric.buildActivity(ViewWorkReviewsActivity.class, intent).setup();
		// Waits for the first page before pulling, so the pull's reply is the second one counted.
		Barbers.await(pages, 0);
		PullToRefreshListView pull = (PullToRefreshListView) screen.get().findViewById(R.id.pull_refresh_list);
		// The refresh is pulled and the screen stopped under the monitor; after the second reply
		// and a resume the refreshing indicator must be off.
		synchronized (state) {
			TestSupport.pull(pull, true);
			screen.pause().stop();
		}
		Barbers.await(pages, 1);
		screen.start().resume();
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void aWorkReviewSavedWhileAwayIsThankedOnReturn() {
		TestSupport.logIn("13800000000", 0);
		AtomicInteger saved = Barbers.replies("39");
		Intent intent = new Intent().putExtra("imageId", "SIDE");
		ActivityController<ReviewWorkActivity> screen = Robolectric.buildActivity(ReviewWorkActivity.class, intent).setup();
		((EditText) screen.get().findViewById(R.id.editText)).setText("很精神");
		// The submit happens under the monitor and the screen stops at once; on return the result
		// must be RESULT_OK and the screen finishing.
		synchronized (state) {
			TestSupport.click(screen.get(), "提交");
			screen.pause().stop();
		}
		Barbers.await(saved, 0);
		screen.start().resume();
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void anOwnerAboveId127IsNotOfferedAMailToHimself() {
		state.lastAccountId = 300;
		Account owner = TestSupport.logIn("13900000300", 1);
		// The work is given to the logged-in owner, so 私信 would target his own account and must
		// only toast, starting nothing.
		work.accountId = owner.id;
		ViewWorkActivity2 activity = open(0);
		TestSupport.click(activity, "私信");
		assertEquals("无法给自己发送私信哦!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

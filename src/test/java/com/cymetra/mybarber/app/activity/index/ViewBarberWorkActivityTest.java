/*
 * Tests ViewBarberWorkActivity opened with a WorkInfo extra built by WorkFixtures.info. Its images
 * come from action 40 into a ViewPager, and like (action 38) applies to the image currently paged
 * to, once per image. Two tests hold the server state's lock while building the screen: one to
 * show that like, review and comment clicks do nothing before the images load, the other to let
 * the images answer while the screen is stopped and check that they show on return.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.Work;

/** A work seen from a barber's page: its images in a pager (40), the image paged to is liked (38). */
@RunWith(RobolectricTestRunner.class)
public class ViewBarberWorkActivityTest {

	@Test
	public void theImagePagedToIsLikedOnce() {
		TestSupport.server();
		Account barber = TestSupport.account("13900000001", 1);
		Work work = WorkFixtures.work(barber, 0, System.currentTimeMillis(), "FRONT", "BACK");
		// Only the second image has reviews, so the review text reads 2 once the pager is on page
		// 1.
		work.images.get(1).reviewNums = 2;
		TestSupport.logIn("13800000000", 0);
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强"));
		ViewBarberWorkActivity activity = Robolectric.buildActivity(ViewBarberWorkActivity.class, intent).setup().get();
		assertEquals("阿强", ((TextView) activity.findViewById(R.id.nickName)).getText().toString());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewfipper);
		TestSupport.waitFor(() -> pager.getAdapter().getCount() == 2);

		// The like goes to image 1 alone, leaving image 0 at 0; the second like is answered as
		// already liked and the count stays at 1.
		pager.setCurrentItem(1);
		assertEquals("2", ((TextView) activity.findViewById(R.id.review)).getText().toString());
		activity.findViewById(R.id.like).performClick();
		TestSupport.waitFor(() -> "多谢喜欢作品，喜欢成功。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, work.images.get(0).likeNums);
		assertEquals(1, work.images.get(1).likeNums);

		activity.findViewById(R.id.like).performClick();
		TestSupport.waitFor(() -> "您已经喜欢过这张作品了。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, work.images.get(1).likeNums);
	}

	@Test
	public void aWorkWithoutImagesOpens() {
		TestSupport.server();
		Work work = WorkFixtures.work(TestSupport.account("13900000001", 1), 0, System.currentTimeMillis(), "FRONT");
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强"));
		// The images are cleared after the extra is built but before the screen opens, so the load
		// returns none. The test waits for the loading dialog to be dismissed and then sees an
		// empty pager.
		work.images.clear();
		ViewBarberWorkActivity activity = Robolectric.buildActivity(ViewBarberWorkActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewfipper)).getAdapter().getCount());
	}

	@Test
	public void likeAndReviewWaitForTheImages() {
		ServerState state = TestSupport.server();
		Work work = WorkFixtures.work(TestSupport.account("13900000001", 1), 0, System.currentTimeMillis(), "FRONT");
		TestSupport.logIn("13800000000", 0);
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强"));
		// While the lock is held and no images have loaded, cancelling the dialog and clicking
		// like, review and the comments button must start no activity.
		synchronized (state) {
			ViewBarberWorkActivity activity = Robolectric.buildActivity(ViewBarberWorkActivity.class, intent).setup().get();
			ShadowDialog.getLatestDialog().cancel();
			activity.findViewById(R.id.like).performClick();
			activity.findViewById(R.id.review).performClick();
			TestSupport.click(activity, "看评论");
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void imagesThatAnswerWhileAwayShowOnReturn() {
		ServerState state = TestSupport.server();
		Work work = WorkFixtures.work(TestSupport.account("13900000001", 1), 0, System.currentTimeMillis(), "FRONT", "BACK");
		AtomicInteger images = Barbers.replies("40");
		Intent intent = new Intent().putExtra("info", WorkFixtures.info(work, "阿强"));
		ActivityController<ViewBarberWorkActivity> screen;
		synchronized (state) {
			// The screen is stopped before the lock is released, so the images reply arrives while
			// it is away; after start and resume, both pages are present.
			screen = Robolectric.buildActivity(ViewBarberWorkActivity.class, intent).setup().pause().stop();
		}
		Barbers.await(images, 0);
		screen.start().resume();
		assertEquals(2, ((ViewPager) screen.get().findViewById(R.id.viewfipper)).getAdapter().getCount());
	}
}

/*
 * Tests ViewWorksActivity for one barber with 20 type-1 works, two type-2 works, and a newer
 * type-1 work by another barber that must never appear. The first page is expected to hold 18
 * works, and a pull at the bottom adds the last two. The owner (flag 1 with own id) can delete by
 * long click, which must also drop the work's likes and reviews. Other viewers get no dialog, and
 * a type picked from the shai dialog reloads the grid. The last tests cover a type change during
 * loading, a reply while stopped, and a delete the server refuses.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.WorkLike;
import barberweb.WorkReview;

/** A barber's works (15) by hair type, paged; the owner deletes one (65, type 1). */
@RunWith(RobolectricTestRunner.class)
public class ViewWorksActivityTest {
	private ServerState state;
	private Account owner;
	/**
	 * Ids of L1 to L20 in creation order, which is also newest-first order, so index i is the work
	 * the grid shows at position i.
	 */
	private List<Long> longHair;

	@Before
	public void setUp() {
		state = TestSupport.server();
		owner = TestSupport.logIn("13900000001", 1);
		long now = System.currentTimeMillis();
		longHair = new ArrayList<Long>();
		for (int i = 1; i <= 20; i++) {
			// Times step back one second per work, so L1 is newest; its single image is the cover
			// the grid shows.
			longHair.add(WorkFixtures.work(owner, 1, now - i * 1000, "L" + i).workId);
		}
		WorkFixtures.work(owner, 2, now - 500, "M1");
		WorkFixtures.work(owner, 2, now - 50000, "M2");
		// Another barber's work, newest of all, which the owner's grid must exclude.
		WorkFixtures.work(TestSupport.account("13900000002", 1), 1, now, "X1");
	}

	/**
	 * A hairType of -1 leaves the extra out, so the screen opens on all types; either way it waits
	 * for the first page of 18.
	 */
	private ViewWorksActivity open(int hairType) {
		Intent intent = new Intent().putExtra("barberId", owner.id).putExtra("flag", 1);
		if (hairType != -1) {
			intent.putExtra("hairType", hairType);
		}
		ViewWorksActivity activity = Robolectric.buildActivity(ViewWorksActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> grid(activity).getCount() == 18);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Builds without setup, so the caller controls when the screen starts and whether it holds the
	 * state's monitor.
	 */
	private ActivityController<ViewWorksActivity> screen(int hairType) {
		Intent intent = new Intent().putExtra("barberId", owner.id).putExtra("flag", 1).putExtra("hairType", hairType);
		return Robolectric.buildActivity(ViewWorksActivity.class, intent);
	}

	private GridView grid(ViewWorksActivity activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	@Test
	public void theOwnerPagesHerWorksOfATypeAndDeletesOneAlsoBelowAndroid13() {
		// below Android 13 the screen registers its receiver the older way
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		try {
			ViewWorksActivity activity = open(1);
			assertEquals("女长发", ((TextView) activity.findViewById(R.id.title)).getText().toString());
			PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid);
			// Selecting the last loaded cell puts the grid at its end, so the pull that follows
			// loads the next page.
			pull.getRefreshableView().setSelection(17);
			TestSupport.pull(pull, false);
			TestSupport.waitFor(() -> grid(activity).getCount() == 20);
			List<WorkInfo> shown = WorkFixtures.shown(grid(activity));
			for (int i = 0; i < 20; i++) {
				assertEquals(longHair.get(i), shown.get(i).getWorkId());
			}

			shadowOf(Looper.getMainLooper()).idle();
			int position = grid(activity).getFirstVisiblePosition();
			long deleted = longHair.get(position);
			WorkLike like = new WorkLike();
			like.workId = deleted;
			// Works were numbered from 1, so position 0 holds L1's work; the like and review
			// attach to that cover image.
			like.imageId = "L" + (position + 1);
			state.workLikes.add(like);
			WorkReview review = new WorkReview();
			review.imageId = like.imageId;
			state.workReviews.add(review);
			grid(activity).getChildAt(0).performLongClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("删除当前作品？", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> grid(activity).getCount() == 19);
			assertFalse(state.works.containsKey(deleted));
			// Deleting the work must remove its like and its review as well.
			assertEquals(0, state.workLikes.size() + state.workReviews.size());
			// The next work moves up into the deleted one's position.
			assertEquals(longHair.get(position + 1), WorkFixtures.shown(grid(activity)).get(position).getWorkId());
		} finally {
			// Runs even if an assertion fails, so later tests see SDK 35 again.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
	}

	@Test
	public void othersAreOfferedNoDeletionAndChangeTheType() {
		TestSupport.logIn("13800000000", 0);
		ViewWorksActivity activity = open(-1);
		assertEquals("全部", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		grid(activity).getChildAt(0).performLongClick();
		// A viewer who is not the owner gets no delete dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.findViewById(R.id.shai).performClick();
		// Item 3 is type 2, whose two works show newest first: M1 before M2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		TestSupport.waitFor(() -> grid(activity).getCount() == 2);
		assertEquals("M1", WorkFixtures.shown(grid(activity)).get(0).getImageId());
		assertEquals("中长发", ((TextView) activity.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aTypePickedWhileAPageLoadsShowsItsOwnWorks() {
		ActivityController<ViewWorksActivity> screen = screen(1);
		// The type is changed while the first page is still held back; the grid must end with type
		// 2's two works, not the type-1 page.
		synchronized (state) {
			screen.setup();
			screen.get().findViewById(R.id.shai).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		}
		TestSupport.waitFor(() -> grid(screen.get()).getCount() == 2);
		assertEquals("M1", WorkFixtures.shown(grid(screen.get())).get(0).getImageId());
	}

	@Test
	public void aPageThatAnswersWhileAWorkIsOpenShowsOnReturn() {
		AtomicInteger pages = Barbers.replies("15");
		ActivityController<ViewWorksActivity> screen = screen(1);
		synchronized (state) {
			// The screen stops before the reply counted by pages; after resume the first page must
			// still appear.
			screen.setup().pause().stop();
		}
		Barbers.await(pages, 0);
		screen.start().resume();
		TestSupport.waitFor(() -> grid(screen.get()).getCount() == 18);
	}

	@Test
	public void aDeleteTheServerRefusesSaysSoAndKeepsTheWork() {
		ViewWorksActivity activity = open(1);
		// Removing the work from the state makes the server refuse its delete, so the toast shows
		// and all 18 works stay.
		state.works.remove(longHair.get(0));
		grid(activity).getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(18, grid(activity).getCount());
	}
}

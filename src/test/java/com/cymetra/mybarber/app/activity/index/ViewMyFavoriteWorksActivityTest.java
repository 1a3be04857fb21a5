/*
 * Checks ViewMyFavoriteWorksActivity against a fresh server state. In that state the logged-in
 * account likes one image in each of three works, and a newer type-1 work stays unliked. The first
 * test reads the grid for all types, narrows it to type 1 through the tips dialog, removes one
 * like, then fails to remove one the state no longer holds. The second test stops the screen
 * before its reply and expects the grid filled on return.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkLike;

/** Works I like (24) by hair type; removing one (65, type 2). */
@RunWith(RobolectricTestRunner.class)
public class ViewMyFavoriteWorksActivityTest {
	private ServerState state;
	private Account me;
	/**
	 * Its second image, L1B, is the one liked, so the grid shows L1B for this work and its
	 * likeNums must fall back to 0 once the like is removed.
	 */
	private Work longHair;

	@Before
	public void setUp() {
		state = TestSupport.server();
		me = TestSupport.logIn("13800000000", 0);
		Account one = TestSupport.account("13900000001", 1);
		Account two = TestSupport.account("13900000002", 1);
		// Publish times one second apart give the order the assertions expect, newest first: N1,
		// L2, L1B for all types, and L2 before L1B for type 1.
		long now = System.currentTimeMillis();
		longHair = WorkFixtures.work(one, 1, now - 3000, "L1", "L1B");
		like(longHair, 1);
		like(WorkFixtures.work(two, 1, now - 2000, "L2"), 0);
		like(WorkFixtures.work(two, 5, now - 1000, "N1"), 0);
		// Type 1 and newest but never liked, so it must stay out of both grids; that is why type 1
		// shows two works and not three.
		WorkFixtures.work(one, 1, now, "L3");
	}

	/**
	 * Adds the WorkLike and raises the image's likeNums together, because the removal step checks
	 * both; an image index past the work's images throws before anything is stored.
	 */
	private void like(Work work, int image) {
		WorkLike like = new WorkLike();
		like.accountId = me.id;
		like.workId = work.workId;
		like.imageId = work.images.get(image).imageId;
		state.workLikes.add(like);
		work.images.get(image).likeNums++;
	}

	private GridView grid(ViewMyFavoriteWorksActivity activity) {
		return ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	@Test
	public void theWorksILikeOfATypeAndRemovingOne() {
		// Stored before the activity is built so the screen opens on all types; picking dialog
		// item 2 later stores 1, so each item sits one place after its stored type.
		SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "hair_type", -1);
		Intent intent = new Intent().putExtra("barberId", me.id);
		ViewMyFavoriteWorksActivity activity = Robolectric.buildActivity(ViewMyFavoriteWorksActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.shai).getVisibility());
		TestSupport.waitFor(() -> grid(activity).getCount() == 3);
		assertEquals("N1", WorkFixtures.shown(grid(activity)).get(0).getImageId());

		activity.findViewById(R.id.tips).performClick();
		AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = types.getListView();
		assertEquals("女长发", items.getAdapter().getItem(2));
		shadowOf(types).clickOnItem(2);
		TestSupport.waitFor(() -> grid(activity).getCount() == 2);
		assertEquals("L2", WorkFixtures.shown(grid(activity)).get(0).getImageId());
		assertEquals("L1B", WorkFixtures.shown(grid(activity)).get(1).getImageId());
		assertEquals(1, SharedPreferencesUtils.getInt(activity, "hair_type"));

		// Runs pending layout so the grid has child views for getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is L1B's work, the second shown for type 1.
		grid(activity).getChildAt(1).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除当前收藏作品？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> grid(activity).getCount() == 1);
		assertEquals(2, state.workLikes.size());
		assertEquals(0, longHair.images.get(1).likeNums);

		// a like already gone (removed elsewhere) cannot be removed again
		state.workLikes.clear();
		// Child 0 is L2's work; with the state's likes cleared the removal fails, and the grid
		// keeps its one work.
		grid(activity).getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid(activity).getCount());
	}

	@Test
	public void worksThatAnswerWhileAwayShowOnReturn() {
		SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "hair_type", -1);
		AtomicInteger works = Barbers.replies("24");
		Intent intent = new Intent().putExtra("barberId", me.id);
		ActivityController<ViewMyFavoriteWorksActivity> screen;
		// The screen is set up, paused and stopped while the test holds the state's monitor, and
		// only then does the test wait for the reply counted by works; resuming must show all
		// three works with the loading view hidden.
		synchronized (state) {
			screen = Robolectric.buildActivity(ViewMyFavoriteWorksActivity.class, intent).setup().pause().stop();
		}
		Barbers.await(works, 0);
		screen.start().resume();
		assertEquals(3, grid(screen.get()).getCount());
		assertEquals(View.GONE, screen.get().findViewById(R.id.loading).getVisibility());
	}
}

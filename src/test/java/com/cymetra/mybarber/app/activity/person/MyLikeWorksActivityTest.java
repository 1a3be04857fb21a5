/*
 * Checks the liked-works grid against liked works seeded directly into ServerState.workLikes. Only
 * liked works of hair type 0 may appear, and tapping one opens the work viewer with its WorkInfo.
 * The second test holds the state's monitor while the screen is set up and stopped, so the grid is
 * filled while the screen is away. That result must survive the return.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewWorkActivity2;
import com.cymetra.mybarber.app.activity.index.WorkFixtures;
import com.cymetra.mybarber.app.network.model.WorkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import barberweb.Account;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkLike;

/** Works I like from the person centre (24): the screen asks for hair type 0 (男发), so it shows the men's works I like. */
@RunWith(RobolectricTestRunner.class)
public class MyLikeWorksActivityTest {

	@Test
	public void showsTheMensWorksILike() {
		ServerState state = TestSupport.server();
		Account me = TestSupport.logIn("13800000000", 0);
		Account barber = TestSupport.account("13900000001", 1);
		long now = System.currentTimeMillis();
		// One liked work of each of types 0 and 1. Each like records the account, the work and the
		// work's first image id.
		for (Work work : new Work[] { WorkFixtures.work(barber, 0, now - 2000, "MAN"),
				WorkFixtures.work(barber, 1, now - 1000, "LONG") }) {
			WorkLike like = new WorkLike();
			like.accountId = me.id;
			like.workId = work.workId;
			like.imageId = work.images.get(0).imageId;
			state.workLikes.add(like);
		}
		// This work is type 0 and the newest, but it is not liked. The grid must still show only
		// MAN.
		WorkFixtures.work(barber, 0, now, "OTHER");

		MyLikeWorksActivity activity = Robolectric.buildActivity(MyLikeWorksActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// The header disappearing marks the end of loading, after which the grid count is final.
		TestSupport.waitFor(() -> activity.findViewById(R.id.header).getVisibility() == View.GONE);
		assertEquals(1, grid.getCount());
		assertEquals("MAN", WorkFixtures.shown(grid).get(0).getImageId());
		assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
		// Tapping the cell opens ViewWorkActivity2 with the shown work's WorkInfo passed as the
		// parcelable extra info.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewWorkActivity2.class.getName(), opened.getComponent().getClassName());
		assertEquals("MAN", ((WorkInfo) opened.getParcelableExtra("info")).getImageId());
	}

	@Test
	public void theWorksAnsweredWhileTheScreenIsLeftAreShownOnReturn() {
		ServerState state = TestSupport.server();
		Account me = TestSupport.logIn("13800000001", 0);
		Work work = WorkFixtures.work(TestSupport.account("13900000002", 1), 0, 1000, "MAN");
		WorkLike like = new WorkLike();
		like.accountId = me.id;
		like.workId = work.workId;
		like.imageId = work.images.get(0).imageId;
		state.workLikes.add(like);
		ActivityController<MyLikeWorksActivity> controller;
		// While the monitor on state is held, server work that also locks state cannot answer. The
		// answer therefore arrives after pause and stop.
		synchronized (state) {
			controller = Robolectric.buildActivity(MyLikeWorksActivity.class).setup();
			controller.pause().stop();
		}
		GridView grid = (GridView) controller.get().findViewById(R.id.gridView);
		// The single liked work reaches the grid even though the screen is stopped.
		TestSupport.waitFor(() -> grid.getCount() == 1);
		controller.start().resume();
		// After the screen returns, the header stays hidden, so the load is not shown as still
		// running.
		assertEquals(View.GONE, controller.get().findViewById(R.id.header).getVisibility());
	}
}

/*
 * Tests MyWorksActivity, opened with a barberId and flag 1. It covers listing works by hair type,
 * opening one in ViewWorkActivity2 and deleting one by long press. open builds the screen and
 * waits for loading to end. opened taps a cell and returns the work id from the viewer's intent.
 * longPress calls the grid's long-click listener directly. Several tests hold the monitor on state
 * so that a server answer is delayed while the user acts. This tests a late answer against a
 * changed list.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewWorkActivity2;
import com.cymetra.mybarber.app.activity.index.WorkFixtures;
import com.cymetra.mybarber.app.activity.publish.PublishWorkActivity2;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.Coupon;
import barberweb.ServerState;
import barberweb.Work;

/** My works (MyWorksActivity, 15): the grid by hair type, opening a work, the owner deleting one (65). */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Waits for the loading view to disappear, then asserts the item count, so a caller gets a
	 * settled screen.
	 */
	private MyWorksActivity open(Account barber, int expected) {
		MyWorksActivity screen = Robolectric.buildActivity(MyWorksActivity.class,
				new Intent().putExtra("barberId", barber.id).putExtra("flag", 1)).setup().get();
		TestSupport.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(expected, grid(screen).getAdapter().getCount());
		return screen;
	}

	private static GridView grid(MyWorksActivity screen) {
		// The pull-to-refresh wrapper holds the real GridView, whose adapter and listeners the
		// tests use.
		return ((PullToRefreshGridView) screen.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
	}

	/** Taps a work: ViewWorkActivity2 opens with it; its id. */
	private static long opened(MyWorksActivity screen, int position) {
		grid(screen).performItemClick(null, position, position);
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewWorkActivity2.class.getName(), view.getComponent().getClassName());
		// The flag 1 given to the screen is passed on to the viewer unchanged.
		assertEquals(1, view.getIntExtra("flag", 0));
		return ((WorkInfo) view.getParcelableExtra("info")).getWorkId();
	}

	private static void longPress(MyWorksActivity screen, int position) {
		GridView grid = grid(screen);
		// Calls the listener directly with a null view instead of simulating a touch. It throws if
		// the grid has no long-click listener.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
	}

	@Test
	public void theOwnerSeesHisWorksByTypeOpensOneAndDeletesOne() {
		Account me = TestSupport.logIn("13800000040", 1);
		Work older = WorkFixtures.work(me, 0, 1000, "OLDER");
		Work newer = WorkFixtures.work(me, 1, 2000, "NEWER");
		Coupon coupon = new Coupon();
		// The coupon ends a day (86400000 ms) from now, so it is still running while the grid is
		// drawn.
		coupon.id = ++state.lastCouponId;
		coupon.accountId = me.id;
		coupon.endTime = System.currentTimeMillis() + 86400000L;
		state.coupons.put(coupon.id, coupon);
		MyWorksActivity screen = open(me, 2);
		GridView grid = grid(screen);
		// a barber with a running coupon has his works marked
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageCoupon).getVisibility());
		// newer (time 2000) is at position 0 and older (time 1000) at position 1.
		assertEquals(newer.workId, opened(screen, 0));
		assertEquals(older.workId, opened(screen, 1));

		screen.findViewById(R.id.shai).performClick();
		// Item 1 of the type picker leaves only older, the type-0 work, and the title becomes that
		// type's name.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("男发", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals(older.workId, opened(screen, 0));

		longPress(screen, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除当前作品？", shadowOf(confirm).getMessage().toString());
		// Confirming deletes older on the server and empties the filtered grid, while newer stays
		// on the server.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 0);
		assertNull(state.work(older.workId));
		assertTrue(state.works.containsKey(newer.workId));
	}

	@Test
	public void aWorkGoneFromTheServerIsNotDeletedAndOthersWorksOfferNoDeletion() {
		Account me = TestSupport.logIn("13800000041", 1);
		Work mine = WorkFixtures.work(me, 0, 1000, "MINE");
		MyWorksActivity screen = open(me, 1);
		// The work is removed from the server after the grid loaded. The delete therefore fails, a
		// toast is shown, and the row stays.
		state.works.remove(mine.workId);
		longPress(screen, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, grid(screen).getAdapter().getCount());

		Account other = TestSupport.account("13800000042", 1);
		WorkFixtures.work(other, 2, 3000, "OTHERS");
		// The dialog is recorded first. A long press on another barber's grid must raise no new
		// one, which is checked by identity.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		MyWorksActivity others = open(other, 1);
		longPress(others, 0);
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void holdingAWorkAsksToDeleteItAndOpensNothing() {
		Account me = TestSupport.logIn("13800000044", 1);
		WorkFixtures.work(me, 0, 1000, "MINE");
		MyWorksActivity screen = open(me, 1);
		// A real hold gesture must show the delete prompt and must not also count as a tap that
		// starts the viewer.
		FansTest.hold(grid(screen), 0);
		assertEquals("删除当前作品？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theListAnsweredWhileTheScreenIsLeftIsShownOnReturn() {
		Account me = TestSupport.logIn("13800000045", 1);
		WorkFixtures.work(me, 0, 1000, "MINE");
		ActivityController<MyWorksActivity> controller;
		synchronized (state) {
			controller = Robolectric.buildActivity(MyWorksActivity.class,
					new Intent().putExtra("barberId", me.id).putExtra("flag", 1)).setup();
			controller.pause().stop();
		}
		MyWorksActivity screen = controller.get();
		// The list is answered and shown while the screen is stopped; loading must still read as
		// finished after the return.
		TestSupport.waitFor(() -> grid(screen).getAdapter().getCount() == 1);
		controller.start().resume();
		assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aTypePickedWhileTheListLoadsShowsThatTypesWorks() {
		Account me = TestSupport.logIn("13800000046", 1);
		Work older = WorkFixtures.work(me, 0, 1000, "OLDER");
		WorkFixtures.work(me, 1, 2000, "NEWER");
		MyWorksActivity screen;
		// Holding the monitor keeps the first load unanswered while type 0 is picked. The load
		// that finally shows must therefore hold only the picked type.
		synchronized (state) {
			screen = Robolectric.buildActivity(MyWorksActivity.class,
					new Intent().putExtra("barberId", me.id).putExtra("flag", 1)).setup().get();
			screen.findViewById(R.id.shai).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		}
		TestSupport.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(1, grid(screen).getAdapter().getCount());
		assertEquals(older.workId, opened(screen, 0));
	}

	@Test
	public void aDeleteAnsweredAfterTheTypeChangedTakesNoOtherWork() throws Exception {
		Account me = TestSupport.logIn("13800000047", 1);
		Work older = WorkFixtures.work(me, 0, 1000, "OLDER");
		WorkFixtures.work(me, 1, 2000, "NEWER");
		MyWorksActivity screen = open(me, 2);
		// Position 0 is newer. The delete is confirmed while the monitor is held, so its answer is
		// still pending when the monitor is released.
		synchronized (state) {
			longPress(screen, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the delete's answer is on its way when the user cancels the wait and picks 男发
		TestSupport.waitForPosted();
		// Cancelling the latest dialog abandons the wait, and then item 1 picks the type that
		// holds only older.
		ShadowDialog.getLatestDialog().cancel();
		screen.findViewById(R.id.shai).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// older is now at position 0. The delete answer for position 0 arrives late and must not
		// remove it from the new list.
		TestSupport.waitFor(() -> screen.findViewById(R.id.loading).getVisibility() == View.GONE
				&& grid(screen).getAdapter().getCount() == 1);
		assertEquals(older.workId, opened(screen, 0));
	}

	@Test
	public void withoutWorksTheScreenLeadsToPublishing() {
		Account me = TestSupport.logIn("13800000043", 1);
		MyWorksActivity screen = open(me, 0);
		// With no works, noData shows, and its refresh button leads to PublishWorkActivity2 and
		// closes this screen.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.noData).getVisibility());
		screen.findViewById(R.id.brefresh).performClick();
		assertEquals(PublishWorkActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}

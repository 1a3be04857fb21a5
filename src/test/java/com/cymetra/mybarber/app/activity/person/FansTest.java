/*
 * Tests MyFansActivity: with flag 0 it lists the barbers the user follows, filtered by type, and
 * with flag 1 it lists a barber's fans. follow writes Follow rows straight into the server state.
 * open waits until the loading header is hidden and then checks the row count. The long-press and
 * confirm path unfollows, and scrolling to the end loads the next page, 15 rows at a time in these
 * tests. Lists are ordered by follow time, newest first.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import barberweb.Account;
import barberweb.Follow;
import barberweb.ServerState;

/** My fans and the barbers I follow (MyFansActivity, 25), by user type and paged; unfollow (64). */
@RunWith(RobolectricTestRunner.class)
public class FansTest {
	/**
	 * Server data from setUp; tests add follows to it and clear it to make a delete fail.
	 */
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/** A follow as action 26 ([barbers]) stores it. */
	private void follow(Account who, Account barber, long time) {
		// The time field decides the order: a larger time is listed first.
		Follow follow = new Follow();
		follow.accountId = who.id;
		follow.barberId = barber.id;
		follow.time = time;
		state.follows.add(follow);
	}

	/**
	 * The header going GONE marks that the first answer was shown; only then is the row count
	 * meaningful.
	 */
	private MyFansActivity open(int flag, int expected) {
		MyFansActivity screen = Robolectric.buildActivity(MyFansActivity.class, new Intent().putExtra("flag", flag)).setup().get();
		TestSupport.waitFor(() -> screen.findViewById(R.id.header).getVisibility() == View.GONE);
		assertEquals(expected, list(screen).getAdapter().getCount());
		return screen;
	}

	private static ListView list(MyFansActivity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.nickName)).getText().toString();
	}

	/** A finger held on the row past the long-press time, then lifted, as a user long-presses it. */
	static void hold(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theBarbersIFollowByTypeOpenAndUnfollow() {
		Account me = TestSupport.logIn("13800000060", 0);
		Account barber = TestSupport.account("13800000061", 1, "阿杰");
		Account manager = TestSupport.account("13800000062", 2, "王经理");
		// The manager's follow is newer, time 2000, so the manager heads the list.
		follow(me, barber, 1000);
		follow(me, manager, 2000);
		MyFansActivity screen = open(0, 2);
		assertEquals("我的关注", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		assertEquals("王经理", name(list(screen), 0));

		screen.findViewById(R.id.shai).performClick();
		// Item 2 of the filter leaves only the type-1 barber.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestSupport.waitFor(() -> list(screen).getAdapter().getCount() == 1);
		assertEquals("阿杰", name(list(screen), 0));
		list(screen).performItemClick(null, 0, 0);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewBarberActivity3.class.getName(), page.getComponent().getClassName());
		// The page is opened for the followed barber, passed as barberId.
		assertEquals(barber.id, page.getLongExtra("barberId", 0));

		// Unfollows row 0 of the filtered list; only the manager's follow stays on the server.
		list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> list(screen).getAdapter().getCount() == 0);
		assertEquals(1, state.follows.size());
		assertEquals(manager.id, state.follows.get(0).barberId);
	}

	@Test
	public void holdingAFollowedBarberAsksToUnfollowAndOpensNoPage() {
		Account me = TestSupport.logIn("13800000068", 0);
		follow(me, TestSupport.account("13800000069", 1, "阿杰"), 1000);
		MyFansActivity screen = open(0, 1);
		// A real long press asks for the unfollow and must not also count as a click that opens
		// the barber page.
		hold(list(screen), 0);
		assertEquals("取消对该发型师的关注？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void anUnfollowAnsweredAfterTheTypeChangedTakesNoOtherEntry() throws Exception {
		Account me = TestSupport.logIn("13800000070", 0);
		follow(me, TestSupport.account("13800000071", 1, "阿杰"), 1000);
		follow(me, TestSupport.account("13800000072", 2, "王经理"), 2000);
		MyFansActivity screen = open(0, 2);
		// While state is locked, the unfollow of row 0, the newer follow of the manager, is sent
		// but cannot be answered.
		synchronized (state) {
			list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the answer is on its way when the user cancels the wait and picks barbers
		TestSupport.waitForPosted();
		// Cancelling the wait dialog and switching to barbers means the late answer must not
		// remove the barber's row from the new list.
		ShadowDialog.getLatestDialog().cancel();
		screen.findViewById(R.id.shai).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TestSupport.waitFor(() -> screen.findViewById(R.id.header).getVisibility() == View.GONE
				&& list(screen).getAdapter().getCount() == 1);
		assertEquals("阿杰", name(list(screen), 0));
	}

	@Test
	public void aBarbersFansAreListedAndAFollowGoneFromTheServerIsNotRemoved() {
		Account me = TestSupport.logIn("13800000063", 1);
		follow(TestSupport.account("13800000064", 0, "小王"), me, 1000);
		follow(TestSupport.account("13800000065", 0, "小李"), me, 2000);
		MyFansActivity fans = open(1, 2);
		assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.title)).getText().toString());
		// 小李's follow has time 2000, so that fan is listed first.
		assertEquals("小李", name(list(fans), 0));
		list(fans).performItemClick(null, 0, 0);
		// Rows of the fans list open no page when clicked.
		assertNull(shadowOf(fans).getNextStartedActivity());

		// The same barber follows no one, so the follows list is empty and the no-data view shows.
		MyFansActivity none = open(0, 0);
		assertEquals(View.VISIBLE, none.findViewById(R.id.noData).getVisibility());

		Account barber = TestSupport.account("13800000066", 1, "阿杰");
		follow(me, barber, 3000);
		MyFansActivity follows = open(0, 1);
		// Emptying the server's follows makes the unfollow fail with a Toast, and the row stays in
		// the list.
		state.follows.clear();
		list(follows).getOnItemLongClickListener().onItemLongClick(list(follows), null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "删除失败，请重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(list(follows).getAdapter().getCount() == 1);
	}

	@Test
	public void followedBarbersPastTheFirstPageLoadWhenTheListStopsAtItsEnd() {
		Account me = TestSupport.logIn("13800000067", 0);
		// Twenty barbers with account numbers 13900000111 to 13900000130; follow time i*1000 lists
		// 发型师20 first.
		for (int i = 1; i <= 20; i++) {
			follow(me, TestSupport.account("139000001" + (10 + i), 1, "发型师" + i), i * 1000);
		}
		// The first page holds 15 rows, 发型师20 down to 发型师6.
		MyFansActivity screen = open(0, 15);
		ListView list = list(screen);
		// Selects the last row of the first page, so the list's end is shown when it reports idle.
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		// as the list reports a scroll that stopped with the last row shown
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer shows while the next page loads and hides once the five remaining rows, 发型师5
		// to 发型师1, arrive.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.footer).getVisibility());
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
		assertEquals("发型师5", name(list, 15));
		assertEquals(View.GONE, screen.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void followedBarbersAnsweredWhileAwayShowOnReturn() {
		Account me = TestSupport.logIn("13800000076", 0);
		follow(me, TestSupport.account("13800000077", 1, "阿杰"), 1000);
		ActivityController<MyFansActivity> controller;
		synchronized (state) {
			// The first load is sent while state is locked, and the screen is paused and stopped
			// before it can be answered.
			controller = Robolectric.buildActivity(MyFansActivity.class, new Intent().putExtra("flag", 0)).setup().pause().stop();
		}
		MyFansActivity screen = controller.get();
		TestSupport.waitFor(() -> screen.findViewById(R.id.header).getVisibility() == View.GONE);
		// The answer came in while the screen was stopped, and the row shows once the screen is
		// started and resumed.
		controller.start().resume();
		assertEquals("阿杰", name(list(screen), 0));
	}
}

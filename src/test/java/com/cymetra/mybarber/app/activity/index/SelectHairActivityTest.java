/*
 * Tests SelectHairActivity, reached from the first category tile of FindHairTypeActivity or opened
 * directly. setUp seeds 20 category-1 works alternating between two barbers, plus one newer work
 * in each of categories 2 and 0. The tests page through them 18 at a time, pull for newer works,
 * and switch categories from the shai dialog. The selected category is kept in SharedPreferences
 * under "hair_type", which is how the tab and the screen agree on it. One test changes the
 * category while the first page is still held up.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.FindHairTypeActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import barberweb.Account;
import barberweb.BarberServer;

/** Pick a hair category on the 查看发型 tab and browse its works (19), older and newer by time. */
@RunWith(RobolectricTestRunner.class)
public class SelectHairActivityTest {
	private long now;
	private List<Long> longHair;

	@Before
	public void setUp() {
		TestSupport.server();
		// Read once, so all seeded times share the same base: L1 is 1000 ms older than now and L20
		// is 20000 ms older. longHair is therefore in newest-first order.
		now = System.currentTimeMillis();
		Account one = TestSupport.account("13900000001", 1);
		Account two = TestSupport.account("13900000002", 1);
		longHair = new ArrayList<Long>();
		for (int i = 1; i <= 20; i++) {
			longHair.add(WorkFixtures.work(i % 2 == 0 ? one : two, 1, now - i * 1000, "L" + i).workId);
		}
		// M1 and N1 are newer than every L work but in other categories, so they never appear in
		// the category-1 list.
		WorkFixtures.work(one, 2, now - 500, "M1");
		WorkFixtures.work(two, 0, now - 600, "N1");
	}

	private List<WorkInfo> shown(SelectHairActivity activity) {
		return WorkFixtures.shown(((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid)).getRefreshableView());
	}

	@Test
	public void aPickedCategoryShowsItsWorksNewestFirstThenOlderAndNewerOnesByPulling() {
		FindHairTypeActivity tab = Robolectric.buildActivity(FindHairTypeActivity.class).setup().get();
		// Running pending main-thread work lays out the category grid, so getChildAt(0) returns a
		// tile.
		shadowOf(Looper.getMainLooper()).idle();
		GridView categories = (GridView) tab.findViewById(R.id.gridView);
		categories.getChildAt(0).findViewById(R.id.imageView).performClick();
		assertEquals(1, SharedPreferencesUtils.getInt(tab, "hair_type"));
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(SelectHairActivity.class.getName(), next.getComponent().getClassName());

		SelectHairActivity activity = Robolectric.buildActivity(SelectHairActivity.class, next).setup().get();
		assertEquals("女长发", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shai).getVisibility());
		// The first page holds 18 of the 20 works, in longHair order, and the loading view is
		// hidden.
		TestSupport.waitFor(() -> shown(activity).size() == 18);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		for (int i = 0; i < 18; i++) {
			assertEquals(longHair.get(i), shown(activity).get(i).getWorkId());
		}

		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_grid);
		// Selecting the last shown item, 17, lets a pull up fetch the remaining 2, which brings
		// the list to 20.
		pull.getRefreshableView().setSelection(17);
		TestSupport.pull(pull, false);
		TestSupport.waitFor(() -> shown(activity).size() == 20);
		assertEquals(longHair.get(19), shown(activity).get(19).getWorkId());

		// now + 1000 is newer than all listed works, so a pull down puts it at position 0 and
		// pushes L1 to 1.
		long newest = WorkFixtures.work(TestSupport.account("13900000003", 1), 1, now + 1000, "L0").workId;
		pull.getRefreshableView().setSelection(0);
		TestSupport.pull(pull, true);
		TestSupport.waitFor(() -> shown(activity).size() == 21);
		assertEquals(newest, shown(activity).get(0).getWorkId().longValue());
		assertEquals(longHair.get(0), shown(activity).get(1).getWorkId());

		// Position 1 is L1; the click opens ViewWorkActivity2 with that work as a parcelable
		// WorkInfo.
		pull.getRefreshableView().performItemClick(null, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewWorkActivity2.class.getName(), view.getComponent().getClassName());
		assertEquals(longHair.get(0), ((WorkInfo) view.getParcelableExtra("info")).getWorkId());
	}

	@Test
	public void changingTheTypeReloadsItsWorksAndAnEmptyTypeSaysSo() {
		// Setting the preference before building lets the screen start on category 1 without going
		// through the tab.
		SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "hair_type", 1);
		SelectHairActivity activity = Robolectric.buildActivity(SelectHairActivity.class).setup().get();
		TestSupport.waitFor(() -> shown(activity).size() == 18);

		activity.findViewById(R.id.shai).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The asserts show that dialog item 3 selects category 2: only M1 is listed, the title
		// changes and the preference becomes 2. Item 5 selects a category with no works, so noData
		// shows and the grid is empty.
		shadowOf(dialog).clickOnItem(3);
		TestSupport.waitFor(() -> shown(activity).size() == 1);
		assertEquals("M1", shown(activity).get(0).getImageId());
		assertEquals("中长发", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(2, SharedPreferencesUtils.getInt(activity, "hair_type"));

		activity.findViewById(R.id.shai).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		TestSupport.waitFor(() -> activity.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertTrue(shown(activity).isEmpty());
	}

	@Test
	public void aTypePickedWhileTheFirstPageLoadsShowsItsOwnWorks() {
		SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "hair_type", 1);
		ActivityController<SelectHairActivity> screen = Robolectric.buildActivity(SelectHairActivity.class);
		// Setup and the category change both run while this thread holds the server state's lock.
		// If the server takes that lock to answer, the first page cannot be answered before the
		// category changes, and the asserts require the later category's works to be what is
		// shown.
		synchronized (BarberServer.get().getState()) {
			screen.setup();
			screen.get().findViewById(R.id.shai).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		}
		TestSupport.waitFor(() -> shown(screen.get()).size() == 1);
		assertEquals("M1", shown(screen.get()).get(0).getImageId());
		assertEquals("中长发", ((TextView) screen.get().findViewById(R.id.title)).getText().toString());
	}
}

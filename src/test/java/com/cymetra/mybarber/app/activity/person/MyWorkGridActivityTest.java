/*
 * Follows the path from the album screen to a category's works. MyWorkGridActivity starts
 * ViewWorksActivity with my barberId for the cell tapped. That intent is then fed straight into a
 * second Robolectric activity, which must list only my works of that category, newest first.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewWorksActivity;
import com.cymetra.mybarber.app.activity.index.WorkFixtures;
import com.stay.pull.lib.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import barberweb.Account;

/** My works by category: MyWorkGridActivity opens ViewWorksActivity on my works of the category picked. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkGridActivityTest {

	@Test
	public void aPickedCategoryShowsOnlyMyWorksOfIt() {
		TestSupport.server();
		Account me = TestSupport.logIn("13900000001", 1);
		long now = System.currentTimeMillis();
		WorkFixtures.work(me, 1, now - 1000, "L1");
		WorkFixtures.work(me, 2, now - 2000, "M1");
		WorkFixtures.work(me, 2, now - 3000, "M2");
		// This work has the same type 2 and is the newest, but belongs to another barber, so it
		// must never be listed among mine.
		WorkFixtures.work(TestSupport.account("13900000002", 1), 2, now, "X1");

		MyWorkGridActivity grid = Robolectric.buildActivity(MyWorkGridActivity.class).setup().get();
		assertEquals("我的相册", ((TextView) grid.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, grid.findViewById(R.id.back).getVisibility());
		// Idling the main looper lets the grid lay out its cells, so getChildAt returns a view to
		// click.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) grid.findViewById(R.id.gridView)).getChildAt(1).findViewById(R.id.imageView).performClick();
		// The second cell leads to the category whose works are M1 and M2; the other barber's X1
		// is left out by barberId.
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(ViewWorksActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(me.id, intent.getLongExtra("barberId", 0));

		ViewWorksActivity works = Robolectric.buildActivity(ViewWorksActivity.class, intent).setup().get();
		assertEquals("中长发", ((TextView) works.findViewById(R.id.title)).getText().toString());
		GridView shown = ((PullToRefreshGridView) works.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		TestSupport.waitFor(() -> works.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(2, shown.getCount());
		// Newest first: M1 at now-1000 comes before M2 at now-2000.
		assertEquals("M1", WorkFixtures.shown(shown).get(0).getImageId());
		assertEquals("M2", WorkFixtures.shown(shown).get(1).getImageId());
	}
}

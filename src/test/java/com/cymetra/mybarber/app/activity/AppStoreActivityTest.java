/*
 * Drives AppStoreActivity against the server state from TestSupport. It checks the title, three
 * rows filled from state.apps, and a row click that starts a VIEW intent for the picked app's
 * address. It then checks that a refresh picks up a fourth app added to the state. The list loads
 * asynchronously, so every count check waits through TestSupport.waitFor.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import barberweb.ServerState;
import barberweb.StoreApp;

/** Recommended apps: the server's list in AppInfoAdapter rows, a pick opens its address, refresh reloads. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreActivityTest {

	@Test
	public void listsTheAppsOpensAPickAndRefreshes() throws InterruptedException {
		ServerState state = TestSupport.server();
		AppStoreActivity activity = Robolectric.buildActivity(AppStoreActivity.class).setup().get();
		assertEquals("推荐应用", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Three apps come from the server state; the wait is needed because the first load
		// finishes only after setup has returned.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("发型相册", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(state.apps.get(1).appDescription, ((TextView) row.findViewById(R.id.description)).getText().toString());

		list.performItemClick(row, 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example.com/style-album", view.getDataString());

		StoreApp app = new StoreApp();
		app.appName = "新应用";
		// Changing state.apps alone does not touch the shown list; only the refresh click makes
		// the screen ask again, which is why the count is still 3 right after the click.
		state.apps.add(app);
		activity.findViewById(R.id.refresh).performClick();
		// the reply is taken on a worker thread; the shown list changes only on the main thread
		Thread.sleep(1000);
		assertEquals(3, list.getAdapter().getCount());
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
	}
}

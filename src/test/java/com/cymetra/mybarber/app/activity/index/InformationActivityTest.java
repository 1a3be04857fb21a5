/*
 * Tests InformationActivity against the server state returned by TestSupport.server(). It checks
 * that the five seeded articles load newest first and open in InformationWebviewActivity, that
 * pulls page to older and newer articles, that an empty server shows the reload view, and that a
 * row's time uses the 24-hour clock. Each test changes the state before building the activity, so
 * the first request already sees those changes. Results are awaited with TestSupport.waitFor on
 * the adapter count rather than asserted straight after setup.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.ArticleIndex;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import barberweb.Article;
import barberweb.ServerState;

/** The hair news tab: articles newest first, paged by time both ways, an article opened. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
	/**
	 * Fresh for each test from setUp; the tests add or remove articles here, and the activity
	 * reads them through its requests.
	 */
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	private static ListView list(InformationActivity activity) {
		// The pull-to-refresh wrapper holds the real ListView, and the adapter and item clicks are
		// reached through it.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static String title(ListView list, int position) {
		// Builds the row with a null convertView, so it reads the adapter's data at that position
		// whether or not the row is on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
	}

	/** A drag from the top or the bottom of the list, released. */
	private static void pull(InformationActivity activity, boolean fromTop) {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ListView list = view.getRefreshableView();
		// Selecting the first or last row puts the list at that edge, so the drag in
		// TestSupport.pull starts where a pull down or a pull up is possible.
		list.setSelection(fromTop ? 0 : list.getCount() - 1);
		TestSupport.pull(view, fromTop);
	}

	private Article article(String title, long time) {
		Article article = new Article();
		// Takes the next id after lastArticleId, so added articles never reuse a seeded id; the
		// URL follows the same webPath + "/news/" + id pattern the click test expects for id 5.
		article.id = ++state.lastArticleId;
		article.title = title;
		article.time = time;
		article.httpUrl = state.webPath + "/news/" + article.id;
		state.articles.put(article.id, article);
		return article;
	}

	@Test
	public void listsTheNewsNewestFirstAndOpensAnArticle() {
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = list(activity);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals("男士发型的日常打理", title(list, 0));
		assertEquals("夏季短发流行趋势", title(list, 4));

		// Row 0 is the newest seeded article, and its extra carries the URL ending in /news/5.
		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(InformationWebviewActivity.class.getName(), intent.getComponent().getClassName());
		ArticleIndex article = (ArticleIndex) intent.getSerializableExtra("article");
		assertEquals(state.webPath + "/news/5", article.getHttpUrl());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("阅读数 [ 153 ]", ((TextView) row.findViewById(R.id.num)).getText().toString());
	}

	@Test
	public void pullingUpLoadsOlderUntilAShortPageAndPullingDownLoadsNewer() {
		// Seven articles, each a further 60000 ms older than the fixed base. They sort after the
		// seeded five, so the first page of 10 holds the five seeded articles and the older
		// articles 1 to 5.
		for (int i = 1; i <= 7; i++) {
			article("旧文" + i, 1399339800000L - i * 60000L);
		}
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = list(activity);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("旧文5", title(list, 9));

		// Pulling up from the last row adds only articles 6 and 7; a page of 2 is shorter than 10.
		pull(activity, false);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("旧文6", title(list, 10));
		assertEquals("旧文7", title(list, 11));

		// a short page ended the older ones: the next pull up asks nothing
		article("更旧", 1L);
		pull(activity, false);
		// The count stays at 12, so the test waits for the refresh to end instead of for a new
		// count.
		TestSupport.waitFor(() -> !((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).isRefreshing());
		assertEquals(12, list.getAdapter().getCount());

		// Both are newer than everything listed; a pull down puts them on top, the later one
		// first, above the previous top row.
		article("最新一期", 1402000000000L);
		article("再新一期", 1402000060000L);
		pull(activity, true);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 14);
		assertEquals("再新一期", title(list, 0));
		assertEquals("最新一期", title(list, 1));
		assertEquals("男士发型的日常打理", title(list, 2));
	}

	@Test
	public void noNewsShowsTheReloadViewAndRetryFillsTheList() {
		// The copy keeps insertion order, so putAll restores the articles in their original order.
		Map<Long, Article> articles = new LinkedHashMap<Long, Article>(state.articles);
		state.articles.clear();
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		View reload = activity.findViewById(R.id.reload);
		TestSupport.waitFor(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(0, list(activity).getAdapter().getCount());

		state.articles.putAll(articles);
		((ViewGroup) reload).getChildAt(1).performClick();
		// The reload view hides as soon as retry is clicked, before any reply arrives.
		assertEquals(View.GONE, reload.getVisibility());
		TestSupport.waitFor(() -> list(activity).getAdapter().getCount() == 5);
		assertFalse(reload.getVisibility() == View.VISIBLE);
	}

	@Test
	public void anAfternoonArticleShowsItsTimeOnTheTwentyFourHourClock() {
		Calendar afternoon = Calendar.getInstance();
		// Calendar uses the default time zone, so the formatted text is in local time; 15:40 would
		// show as 3:40 on a 12-hour clock. As the newest article, it lands in row 0 of six.
		afternoon.set(2014, Calendar.JUNE, 10, 15, 40, 0);
		article("午后发布", afternoon.getTimeInMillis());
		InformationActivity activity = Robolectric.buildActivity(InformationActivity.class).setup().get();
		ListView list = list(activity);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 6);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2014/06/10 15:40", ((TextView) row.findViewById(R.id.time)).getText().toString());
	}
}

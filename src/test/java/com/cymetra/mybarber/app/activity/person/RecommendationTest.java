/*
 * Drives the recommendation flow end to end. wish posts the customer's wish to the test server.
 * pushRound runs one real polling round of BarberPushService and then stops its thread. The tests
 * then read what the round stored in the FinalDb tables, ReserveListDB and ReserveBarberIndexDB.
 * They check the tab-refresh broadcasts counted in refreshes, the unread count and the
 * notification. The two list screens must show the stored data and lead to a barber's page. Asking
 * again must create a second recommendation. Dialling reports are checked through direct calls to
 * action 82.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.app.lib.db.DbData;
import com.cymetra.app.lib.db.reserve.ReserveBarberIndexDB;
import com.cymetra.app.lib.db.reserve.ReserveListDB;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.index.WorkFixtures;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.model.MediaFile;
import com.cymetra.mybarber.app.model.PriceRecommend;
import com.cymetra.mybarber.app.network.HttpProtocol;
import com.cymetra.mybarber.app.network.request.CallForReserveOrderRequest;
import com.cymetra.mybarber.app.network.request.FxmReserveRequest;
import com.cymetra.mybarber.app.service.BarberPushService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import barberweb.Account;
import barberweb.CallLog;
import barberweb.Recommendation;
import barberweb.ServerState;

/**
 * Recommendations: BarberPushService's round (83) stores them and tells the tabs, the two lists show
 * them, a barber's page opens from a row, dialling reports 82, asking again (85).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest {
	private ServerState state;
	private Context app;
	private Account customer;
	/**
	 * Counts main_tab_refresh_has_msg broadcasts, through the receiver registered in setUp; it
	 * starts at 0 in every test.
	 */
	private int refreshes;

	@Before
	public void setUp() {
		state = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		customer = TestSupport.logIn("13900000001", 0);
		// This nickname is the one the barber list greets, as shown by the "小美,您好:" title.
		BarberApplication.accountInfo.setNickName("小美");
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				refreshes++;
			}
		}, new IntentFilter("main_tab_refresh_has_msg"));
	}

	/** A barber of a shop (shops.json) with a cut price and perm 100-300, who published a work of the hair type. */
	private Account barber(String nickName, long shopId, int cutFrom, int cutTo, int hairType) {
		// The phone number is made from lastAccountId plus 1000. With lastAccountId at 1 it reads
		// 13700001001, and numbers stay distinct as long as lastAccountId grows between calls.
		Account barber = TestSupport.account("1370000" + (state.lastAccountId + 1000), 1, nickName);
		barber.shopId = shopId;
		barber.priceInfo.hairCutFrom = cutFrom;
		barber.priceInfo.hairCutTo = cutTo;
		barber.priceInfo.hairPermFrom = 100;
		barber.priceInfo.hairPermTo = 300;
		// The work of the given hair type is what the hair-type filter matches; its time 0 plays
		// no part here.
		WorkFixtures.work(barber, hairType, 0);
		return barber;
	}

	/** The wish as the wizard sends it (81): cut 30-80 yuan, from a point between the 三里屯 and 望京 shops. */
	private void wish() {
		FxmReserveRequest request = new FxmReserveRequest();
		request.setAccountId(customer.id);
		request.setName("李小姐");
		request.setPhone("13900000001");
		request.setLatitude(39.96);
		request.setLongitude(116.46);
		PriceRecommend price = new PriceRecommend();
		price.setCutPriceFrom(30);
		price.setCutPriceTo(80);
		request.setPrice(price);
		request.setPictures(new ArrayList<String>());
		request.setContent(new ArrayList<MediaFile>());
		// The post is synchronous, and the reply must carry code 0 before any round can pick up
		// the wish.
		assertTrue(HttpProtocol.post(app, "81", new Gson().toJson(request)).contains("\"code\":\"0\""));
	}

	/** Starts the service, lets its thread do one round until it sleeps, then ends that thread. */
	@SuppressWarnings("removal")
	private void pushRound() throws InterruptedException {
		// Creating the service starts its polling thread.
		Robolectric.buildService(BarberPushService.class).create();
		Thread poller = null;
		// Every 50 ms, for at most 200 tries (about 10 s), it looks for that thread asleep. The
		// top frame must be a sleep method, and the frame just above the thread's bottom frame
		// must belong to BarberPushService. That means one round has finished.
		for (int i = 0; i < 200 && poller == null; i++) {
			Thread.sleep(50);
			for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] stack = thread.getValue();
				if (stack.length > 1 && stack[0].getMethodName().startsWith("sleep")
						&& stack[stack.length - 2].getClassName().equals(BarberPushService.class.getName())) {
					poller = thread.getKey();
				}
			}
		}
		assertNotNull("the service's round did not finish", poller);
		// Stopping the thread prevents a second round from running. Idling the main looper then
		// delivers whatever the round posted, such as the refresh broadcast.
		poller.stop();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> storedBarbers(long orderId) {
		List<String> names = new ArrayList<String>();
		// Returns the barbers stored for one order in stored order, which the tests compare as
		// nearest first.
		for (ReserveBarberIndexDB barber : FinalDb.create(app, DbData.DBNAME).findAllByWhere(ReserveBarberIndexDB.class, "orderId = " + orderId)) {
			names.add(barber.getNickName());
		}
		return names;
	}

	@Test
	public void aRoundStoresTheRecommendationWhichTheListsShowAndWhichOpensABarber() throws Exception {
		// Only the first two fit the wish. Tony's cut of 100-200 misses 30-80, 老王's work is type 0
		// rather than 2 or 5, and 阿芳's shop 3 falls outside the distance limit.
		Account near = barber("阿杰", 1, 30, 60, 2);
		barber("小林", 2, 40, 100, 5);
		barber("Tony", 1, 100, 200, 2);
		barber("老王", 1, 30, 60, 0);
		barber("阿芳", 3, 30, 60, 2);
		wish();
		// The wish is the first recommendation, so its key is 1.
		Recommendation recommendation = state.recommendations.get(1L);

		pushRound();
		List<ReserveListDB> stored = FinalDb.create(app, DbData.DBNAME).findAll(ReserveListDB.class);
		assertEquals(1, stored.size());
		assertEquals(recommendation.id, stored.get(0).getOrderId());
		assertEquals(recommendation.processTime, stored.get(0).getProcessTime());
		// women's hair, a cut price within 30-80, a shop within 5 km; the nearest first
		List<ReserveBarberIndexDB> barbers = FinalDb.create(app, DbData.DBNAME).findAllByWhere(ReserveBarberIndexDB.class, "orderId = " + recommendation.id);
		assertEquals(2, barbers.size());
		assertEquals("阿杰", barbers.get(0).getNickName());
		assertEquals("小林", barbers.get(1).getNickName());
		assertTrue(barbers.get(0).getDistance() > 0 && barbers.get(0).getDistance() < barbers.get(1).getDistance());
		assertTrue(barbers.get(0).getReason().startsWith("擅长女士发型，剪发30-60元"));
		// One round gives exactly one refresh broadcast, one unread reservation and one
		// notification.
		assertEquals(1, refreshes);
		assertEquals(1, BarberApplication.accountInfo.getMyUnReadReserve());
		assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		MyReserveListActivity list = Robolectric.buildActivity(MyReserveListActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("李小姐", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// Opening the reservation list broadcasts a second refresh and clears the unread count.
		assertEquals(2, refreshes);
		assertEquals(0, BarberApplication.accountInfo.getMyUnReadReserve());
		rows.performItemClick(row, 0, 0);
		Intent order = shadowOf(list).getNextStartedActivity();
		assertEquals(recommendation.id, order.getLongExtra("orderId", 0));

		MyReserveBarberListActivity barberList = Robolectric.buildActivity(MyReserveBarberListActivity.class, order).setup().get();
		assertEquals("小美,您好:", ((TextView) barberList.findViewById(R.id.name)).getText().toString());
		ListView barberRows = (ListView) barberList.findViewById(R.id.listView);
		TestSupport.waitFor(() -> barberRows.getAdapter().getCount() == 2);
		View first = barberRows.getAdapter().getView(0, null, barberRows);
		assertEquals("阿杰", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertTrue(((TextView) first.findViewById(R.id.reason)).getText().toString().startsWith("推荐理由:擅长女士发型"));
		// The row's button opens the barber's page with both the barberId and the orderId, which a
		// later dial report needs.
		first.findViewById(R.id.button).performClick();
		Intent page = shadowOf(barberList).getNextStartedActivity();
		assertEquals(ViewBarberActivity3.class.getName(), page.getComponent().getClassName());
		assertEquals(near.id, page.getLongExtra("barberId", 0));
		assertEquals(recommendation.id, page.getLongExtra("orderId", 0));
	}

	@Test
	public void askingAgainRecommendsAfreshAndTheNextRoundBringsOnlyTheNewOne() throws Exception {
		barber("小林", 2, 40, 100, 5);
		wish();
		pushRound();
		MyReserveBarberListActivity barberList = Robolectric.buildActivity(MyReserveBarberListActivity.class,
				new Intent(app, MyReserveBarberListActivity.class).putExtra("orderId", 1L)).setup().get();
		ListView barberRows = (ListView) barberList.findViewById(R.id.listView);
		TestSupport.waitFor(() -> barberRows.getAdapter().getCount() == 1);

		// a barber nearer to the wish has joined since
		barber("阿杰", 1, 30, 60, 2);
		// Asking again sends a new request and finishes the screen once it is answered; the server
		// then holds recommendation 2.
		barberList.newSuggest(null);
		TestSupport.waitFor(() -> barberList.isFinishing());
		assertEquals(2, state.recommendations.size());
		long again = state.recommendations.get(2L).id;

		pushRound();
		// Sorted by processTime descending, so the newer recommendation comes first.
		List<ReserveListDB> stored = FinalDb.create(app, DbData.DBNAME).findAll(ReserveListDB.class, "processTime desc");
		assertEquals(2, stored.size());
		assertEquals(again, stored.get(0).getOrderId());
		// The first recommendation keeps only 小林. The new one, made after 阿杰 joined, lists 阿杰
		// first as the nearer barber.
		assertEquals(List.of("小林"), storedBarbers(1));
		assertEquals(List.of("阿杰", "小林"), storedBarbers(again));
		// Each round broadcast once, so two rounds give two refreshes.
		assertEquals(2, refreshes);
	}

	@Test
	public void diallingARecommendedBarberReportsTheCall() {
		Account barber = barber("阿杰", 1, 30, 60, 2);
		Account other = barber("Tony", 1, 100, 200, 2);
		wish();
		final List<String> replies = new ArrayList<String>();
		ICallBack<String> callBack = new ICallBack<String>() {
			public void callBack(String actionType, String callBackValue) {
				replies.add(callBackValue);
			}
		};
		// as ViewBarberActivity3 reports dialling a barber it was opened for with an orderId
		for (Account called : new Account[] { barber, other }) {
			CallForReserveOrderRequest request = new CallForReserveOrderRequest();
			request.setAccountId(BarberApplication.accountInfo.getId());
			request.setBarberId(called.id);
			// Recommendation 1 is the only one made by wish; only the first barber was recommended
			// there.
			request.setRecommendId(1L);
			TaskUtils.doNetAsync(app, HttpProtocol.web_path + "/mobile/MobileService", "82", new Gson().toJson(request), "", "", callBack, false, false);
			// Waits for each reply before the next call, so the replies stay in call order: one
			// after the first call, two after the second.
			TestSupport.waitFor(() -> replies.size() == (called == barber ? 1 : 2));
		}
		assertTrue(replies.get(0).contains("\"code\":\"0\""));
		// a barber who was not recommended there is not logged
		assertTrue(replies.get(1).contains("\"code\":\"1\""));
		// Only the call to the recommended barber is logged, with the customer, the barber and
		// recommendation 1.
		assertEquals(1, state.callLogs.size());
		CallLog log = state.callLogs.get(0);
		assertEquals(customer.id, log.accountId);
		assertEquals(barber.id, log.barberId);
		assertEquals(1L, log.recommendId);
	}
}

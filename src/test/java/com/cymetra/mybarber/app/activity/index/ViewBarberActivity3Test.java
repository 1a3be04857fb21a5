/*
 * Tests ViewBarberActivity3, the barber page loaded by action 8. It checks the works, last review,
 * prices and coupon; follow and coupon saving, each accepted only once; login redirects when
 * logged out; mail, which is refused to oneself; booking by phone with a logged call; and sharing.
 * Each test sets up server state, then opens the page through open, which waits for the profile
 * reply before returning. Later action counters are registered after opening, so they count only
 * replies to the clicks under test.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.network.model.WorkInfo;

import barberweb.Account;
import barberweb.Coupon;
import barberweb.Follow;
import barberweb.Recommendation;
import barberweb.ServerState;
import barberweb.Work;

/** A barber's page (action 8): works, last review, prices, coupon; follow (26), save the coupon (63), book by phone (82), mail, share. */
@RunWith(RobolectricTestRunner.class)
public class ViewBarberActivity3Test {
	private ServerState state;
	/**
	 * Counts replies to action 8; open waits on it, so the page is filled before any assertion.
	 */
	private AtomicInteger profiles;
	private Account barber;
	private Coupon coupon;

	@Before
	public void setUp() {
		state = TestSupport.server();
		// ids above 127 are not the same boxed Long twice
		state.lastAccountId = 200;
		profiles = Barbers.replies("8");
		barber = Barbers.barber("阿强", 1, 60);
		// The assertions expect this dye range as "100-200" and the 60 given to Barbers.barber as
		// the cut price.
		barber.priceInfo.hairDyeFrom = 100;
		barber.priceInfo.hairDyeTo = 200;
		barber.position = "总监";
		barber.phone = "13900000000";
	}

	private ViewBarberActivity3 open(Intent intent) {
		intent.setClassName("com.cymetra.mybarber", ViewBarberActivity3.class.getName());
		// Reads the barber field at call time, so reassigning barber changes which page opens.
		intent.putExtra("barberId", barber.id);
		ViewBarberActivity3 activity = Robolectric.buildActivity(ViewBarberActivity3.class, intent).setup().get();
		Barbers.await(profiles, 0);
		return activity;
	}

	private static String text(ViewBarberActivity3 activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBarbersWorksLastReviewPricesAndCoupon() {
		Work newest = null;
		for (int i = 1; i <= 5; i++) {
			// Five works at 1000 to 5000 ms, so W5 is the newest; the grid shows only 3, and its
			// first tile opens W5.
			newest = WorkFixtures.work(barber, 0, i * 1000L, "W" + i);
		}
		Account customer = TestSupport.account("customer", 0, "小李");
		// Two reviews of 3 and 5 stars give the 4-star text. The later one, by the customer at
		// time 2000, is the one shown, with a count of 2.
		Barbers.review(TestSupport.account("other", 0), barber, 3, "还行", 1000);
		Barbers.review(customer, barber, 5, "手艺很好", 2000);
		Barbers.coupon(barber, "国庆优惠");
		// A single follow by the customer makes the page report one follower.
		Follow follow = new Follow();
		follow.accountId = customer.id;
		follow.barberId = barber.id;
		state.follows.add(follow);

		ViewBarberActivity3 activity = open(new Intent());
		// a late reply to a request of an earlier test may come first; this screen's own follows
		TestSupport.waitFor(() -> "有1人关注".equals(text(activity, R.id.likeNums)));
		assertEquals("阿强", text(activity, R.id.nickName));
		assertEquals("（共2条评论）", text(activity, R.id.reviewNums));
		assertEquals("发艺坊三里屯店", text(activity, R.id.shopName));
		assertEquals("评论4星", text(activity, R.id.starText));
		assertEquals("60", text(activity, R.id.priceCut));
		assertEquals("100-200", text(activity, R.id.priceDye));
		assertEquals("共5组作品", text(activity, R.id.workNum));
		assertEquals("小李", text(activity, R.id.reviewName));
		assertEquals("手艺很好", text(activity, R.id.reviewContent));
		assertEquals("国庆优惠", text(activity, R.id.couponTitle));
		assertEquals("0人下载过", text(activity, R.id.couponNumber));
		assertTrue(activity.findViewById(R.id.couponDetail).isShown());

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView).performClick();
		Intent work = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewWorkActivity2.class.getName(), work.getComponent().getClassName());
		assertEquals(newest.workId, ((WorkInfo) work.getParcelableExtra("info")).getWorkId().longValue());

		// Tapping the shop name starts ViewShopInfoActivity with barberShopId 1 and finishes this
		// page.
		TestSupport.click(activity, "发艺坊三里屯店");
		Intent shop = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(1, shop.getLongExtra("barberShopId", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void followsAndSavesTheCouponOnceEach() {
		TestSupport.logIn("customer", 0);
		coupon = Barbers.coupon(barber, "国庆优惠");
		ViewBarberActivity3 activity = open(new Intent());
		// Each counter is awaited at 0 for the first click and at 1 for the second.
		AtomicInteger follows = Barbers.replies("26");
		AtomicInteger saves = Barbers.replies("63");

		TestSupport.click(activity, "关注");
		Barbers.await(follows, 0);
		assertEquals("多谢关注发型师，关注成功。", ShadowToast.getTextOfLatestToast());
		// The first follow is stored; the second is answered as already followed and adds nothing.
		// The coupon behaves the same way: person becomes 1 and only one saved coupon exists.
		assertEquals(1, state.follows.size());
		TestSupport.click(activity, "关注");
		Barbers.await(follows, 1);
		assertEquals("您已经关注过该发型师了。", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.couponBtn).performClick();
		Barbers.await(saves, 0);
		assertEquals("收藏成功。快去“个人信息”中的“我的收藏”查看使用优惠信息吧。", ShadowToast.getTextOfLatestToast());
		assertEquals("1人收藏过", text(activity, R.id.couponNumber));
		assertEquals(1, coupon.person);
		activity.findViewById(R.id.couponBtn).performClick();
		Barbers.await(saves, 1);
		assertEquals("您已经收藏过该优惠了。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, state.savedCoupons.size());
	}

	@Test
	public void loggedOutFollowCouponReviewAndMailGoToLogin() {
		// Without a login, each of the four clicks starts LoginActivity in click order, and
		// nothing reaches the server's follows or saved coupons.
		Barbers.coupon(barber, "国庆优惠");
		ViewBarberActivity3 activity = open(new Intent());
		TestSupport.click(activity, "关注");
		activity.findViewById(R.id.couponBtn).performClick();
		TestSupport.click(activity, "点评");
		TestSupport.click(activity, "私信");
		for (int i = 0; i < 4; i++) {
			assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(0, state.follows.size() + state.savedCoupons.size());
	}

	@Test
	public void mailOpensTheConversationButNotWithOneself() {
		TestSupport.logIn("customer", 0);
		ViewBarberActivity3 activity = open(new Intent());
		TestSupport.click(activity, "私信");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivateMailActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals(barber.id, mail.getLongExtra("friendId", 0));

		// Logging in as a barber account and pointing barber at it opens the user's own page,
		// where mail is refused with a toast.
		Account self = TestSupport.logIn("self", 1);
		barber = self;
		activity = open(new Intent());
		TestSupport.click(activity, "私信");
		assertEquals("无法给自己发送私信哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingFromARecommendationDialsAndLogsTheCall() {
		Account customer = TestSupport.logIn("customer", 0);
		Recommendation recommendation = new Recommendation();
		// The recommendation lists this barber, and its id goes in as orderId, which is what ties
		// the logged call to it.
		recommendation.id = ++state.lastRecommendationId;
		recommendation.barberIds.add(barber.id);
		state.recommendations.put(recommendation.id, recommendation);
		ViewBarberActivity3 activity = open(new Intent().putExtra("orderId", recommendation.id));

		TestSupport.click(activity, "预约");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the barber's phone; its button starts ACTION_DIAL with a tel: URI. The
		// call log is written through a request, hence the wait for it.
		assertEquals("预约电话:13900000000", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
		dialog.findViewById(R.id.btn).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000000", dial.getData().toString());
		TestSupport.waitFor(() -> state.callLogs.size() == 1);
		assertEquals(customer.id, state.callLogs.get(0).accountId);
		assertEquals(recommendation.id, state.callLogs.get(0).recommendId);
	}

	@Test
	public void shareSavesAScreenshotForTheShareScreen() {
		File capture = new File(Environment.getExternalStorageDirectory() + "/com.barber/image", "myCapture.jpg");
		// Deleting first means a non-empty file can only come from this share.
		capture.delete();
		ViewBarberActivity3 activity = open(new Intent());
		TestSupport.click(activity, "分享");
		TestSupport.waitFor(() -> capture.length() > 0);
	}

	@Test
	public void aWeChatShareOpensTheShareScreenOnce() throws InterruptedException {
		ViewBarberActivity3 activity = open(new Intent());
		AtomicInteger shown = new AtomicInteger();
		// Replacing the oks field with a counting subclass records show calls without opening a
		// share screen.
		activity.oks = new OnekeyShare() {
			@Override
			public void show(Context context) {
				shown.incrementAndGet();
			}
		};
		activity.findViewById(R.id.shareWx).performClick();
		// Joins every running thread whose class is nested in ViewBarberActivity3, then idles the
		// main looper to run whatever they posted. Only after both can the count be checked as
		// exactly one.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith(ViewBarberActivity3.class.getName() + "$")) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown.get());
	}
}

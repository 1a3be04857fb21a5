/*
 * Static helpers that write barbers, reviews and coupons straight into the running test server's
 * state and count reply broadcasts. The builders take ids by pre-incrementing the state's last-id
 * counters, so new ids follow on from whatever the state already holds. Tests call replies before
 * acting and await afterward, passing the count they saw before.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import barberweb.Account;
import barberweb.BarberReview;
import barberweb.BarberServer;
import barberweb.Coupon;
import barberweb.ServerState;

import com.cymetra.mybarber.TestSupport;

/** Server data for the barber screen tests: barbers with their shop and price, reviews, coupons; their replies awaited. */
public final class Barbers {
	private Barbers() {
	}

	/**
	 * Fetched on every call rather than kept, so each write goes to the state the server holds at
	 * that moment.
	 */
	private static ServerState state() {
		return BarberServer.get().getState();
	}

	/** Counts the replies broadcast as "<code>zx" from now on. */
	static AtomicInteger replies(String code) {
		final AtomicInteger count = new AtomicInteger();
		// The receiver stays registered on the application, so each counter only grows.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				count.incrementAndGet();
			}
		}, new IntentFilter(code + "zx"));
		return count;
	}

	/**
	 * Runs the main looper until the count passes before, and a little longer: the request thread
	 * posts the reply to each receiver in a task of its own, one after another.
	 */
	static void await(AtomicInteger count, int before) {
		TestSupport.waitFor(() -> count.get() > before);
		try {
			// The short sleep and the idle let the reply tasks posted after the first one run too,
			// so every receiver has seen the reply.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A barber (account type 1) of the seeded shop with this haircut price. */
	static Account barber(String nickName, long shopId, int cutPrice) {
		Account barber = TestSupport.account(nickName, 1, nickName);
		barber.shopId = shopId;
		barber.priceInfo.hairCutFrom = cutPrice;
		// A cut price of 60 gives the range 60 to 80.
		barber.priceInfo.hairCutTo = cutPrice + 20;
		return barber;
	}

	/** A review of the barber by the account, made at this time. */
	public static BarberReview review(Account reviewer, Account barber, float stars, String content, long time) {
		BarberReview review = new BarberReview();
		// Pre-increment: with lastBarberReviewId at 5, the new review gets id 6.
		review.commentId = ++state().lastBarberReviewId;
		review.accountId = reviewer.id;
		review.barberId = barber.id;
		review.totalStars = stars;
		review.content = content;
		review.time = time;
		state().barberReviews.put(review.commentId, review);
		return review;
	}

	/** A coupon of the barber that runs for another day. */
	static Coupon coupon(Account barber, String title) {
		Coupon coupon = new Coupon();
		coupon.id = ++state().lastCouponId;
		coupon.accountId = barber.id;
		coupon.title = title;
		coupon.description = "剪发八折";
		// 86400000 ms is one day, so the coupon runs from a day ago until a day from now.
		coupon.startTime = System.currentTimeMillis() - 86400000L;
		coupon.endTime = System.currentTimeMillis() + 86400000L;
		coupon.time = System.currentTimeMillis();
		state().coupons.put(coupon.id, coupon);
		return coupon;
	}
}

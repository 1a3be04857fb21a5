package com.cymetra.mybarber.app.activity.index;

import barberweb.Account;
import barberweb.BarberReview;
import barberweb.BarberServer;
import barberweb.Coupon;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkImage;

import com.cymetra.mybarber.TestSupport;

/** Server data for the barber screen tests: barbers with their shop and price, works, reviews, coupons. */
final class Barbers {
	private Barbers() {
	}

	private static ServerState state() {
		return BarberServer.get().getState();
	}

	/** A barber (account type 1) of the seeded shop with this haircut price. */
	static Account barber(String nickName, long shopId, int cutPrice) {
		Account barber = TestSupport.account(nickName, 1);
		barber.nickName = nickName;
		barber.shopId = shopId;
		barber.priceInfo.hairCutFrom = cutPrice;
		barber.priceInfo.hairCutTo = cutPrice + 20;
		return barber;
	}

	/** A work of the barber with one image, of this hair type, published at this time. */
	static Work work(Account barber, int workType, long publishDate) {
		Work work = new Work();
		work.workId = ++state().lastWorkId;
		work.accountId = barber.id;
		work.workType = workType;
		work.publishDate = publishDate;
		WorkImage image = new WorkImage();
		image.imageId = String.format("%032X", work.workId);
		image.workId = work.workId;
		image.accountId = barber.id;
		image.publishTime = publishDate;
		work.images.add(image);
		state().works.put(work.workId, work);
		return work;
	}

	/** A review of the barber by the account, made at this time. */
	static BarberReview review(Account reviewer, Account barber, float stars, String content, long time) {
		BarberReview review = new BarberReview();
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
		coupon.startTime = System.currentTimeMillis() - 86400000L;
		coupon.endTime = System.currentTimeMillis() + 86400000L;
		coupon.time = System.currentTimeMillis();
		state().coupons.put(coupon.id, coupon);
		return coupon;
	}
}

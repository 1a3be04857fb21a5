/*
 * Carries one coupon id; it is a boxed Long, so an unset id stays null.
 */
package com.cymetra.mybarber.app.network.request;

public class StoreBarberCouponRequest extends BaseRequest {
	private Long couponId;

	public void setCouponId(Long couponId) {
		this.couponId = couponId;
	}
}

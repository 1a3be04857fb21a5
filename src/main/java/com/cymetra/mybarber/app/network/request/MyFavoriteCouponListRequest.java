/*
 * Pages a coupon list by direction, offset, coupon type and a primitive long start time, all
 * write-only.
 */
package com.cymetra.mybarber.app.network.request;

public class MyFavoriteCouponListRequest extends BaseRequest {
	private int direction;
	private int offset;
	private int couponType;
	private long startTime;

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}

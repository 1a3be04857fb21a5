/*
 * Pairs a CouponInfo with a boxed Long time as a Serializable bean; both stay null until their
 * setters are called.
 */
package com.cymetra.mybarber.app.network.model;

import java.io.Serializable;

public class CouponFavoriteInfo implements Serializable {
	private Long time;
	private CouponInfo couponInfo;
	public CouponInfo getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(CouponInfo couponInfo) {
		this.couponInfo = couponInfo;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}

}

/*
 * Request to publish a coupon. It adds a title, a description and start and end times to
 * BaseRequest's common fields. Every field is write-only, and the times are boxed Long, so an
 * unset time stays null rather than 0.
 */
package com.cymetra.mybarber.app.network.model;

import com.cymetra.mybarber.app.network.request.BaseRequest;

public class PublishBarberCouponRequest extends BaseRequest {
	private String title;
	private String description;
	private Long startTime;
	private Long endTime;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}

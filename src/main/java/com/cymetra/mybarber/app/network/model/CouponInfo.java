/*
 * Describes one coupon: id, title, shop and nickname, description, a validity window and a person
 * count. It is Serializable, so it can be put in an Intent extra.
 */
package com.cymetra.mybarber.app.network.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	private Long id;
	private String title;
	private String shopName;
	private String nickName;
	private String description;
	/**
	 * Start and end are boxed Long and may be null. Nothing here checks that start comes before
	 * end.
	 */
	private Long startTime;
	private Long endTime;
	/**
	 * person is the only field with a setter, so it is the only value that can change after
	 * reading.
	 */
	private Integer person;

	public Long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getShopName() {
		return shopName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getDescription() {
		return description;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Integer getPerson() {
		return person;
	}

	public void setPerson(Integer person) {
		this.person = person;
	}
}

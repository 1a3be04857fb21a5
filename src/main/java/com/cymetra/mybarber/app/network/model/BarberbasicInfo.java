/*
 * Holds the editable professional details of a barber: phone, position, shop id, shop phone and
 * name, profession text and the job start time. Every field has a plain getter and setter with no
 * checks.
 */
package com.cymetra.mybarber.app.network.model;

public class BarberbasicInfo {
	private String phone;
	private String position;
	/**
	 * A boxed Long that may be null, unlike ShopIndex.shopId, which is a primitive long.
	 */
	private Long shopId;
	private String shopPhone;
	private String profession;
	/**
	 * A primitive long, so an unset start time reads as 0. AccountInfo keeps its career time as a
	 * nullable Long instead.
	 */
	private long startJobTime;
	private String shopName;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public long getStartJobTime() {
		return startJobTime;
	}

	public void setStartJobTime(long startJobTime) {
		this.startJobTime = startJobTime;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}

/*
 * Holds one barber recommended for one order, as a stored row whose id is its key and whose
 * orderId ties it to a ReserveListDB row with the same orderId.
 */
package com.cymetra.app.lib.db.reserve;

/**
 * Stored recommended barber of one recommendation (orderId) (FinalDb entity; id is the primary key).
 */
public class ReserveBarberIndexDB {
	/**
	 * Row key. It is a primitive, so a new object holds 0 until it is set.
	 */
	private int id;
	private long orderId;
	/**
	 * Boxed, so it can be null when a reply or row leaves it out. distance, by contrast, defaults
	 * to 0.
	 */
	private Long barberId;
	private int distance;
	private String headImageId;
	private String nickName;
	private String position;
	private String shopAddress;
	/**
	 * Boxed like barberId, so a missing shop shows as null rather than 0.
	 */
	private Long shopId;
	private String shopName;
	private String phone;
	private String shopPhone;
	/**
	 * Text of why this barber was recommended, kept next to the shop and contact fields so that
	 * one row is enough to show a recommendation.
	 */
	private String reason;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public Long getBarberId() {
		return barberId;
	}

	public void setBarberId(Long barberId) {
		this.barberId = barberId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getHeadImageId() {
		return headImageId;
	}

	public void setHeadImageId(String headImageId) {
		this.headImageId = headImageId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}

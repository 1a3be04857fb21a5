/*
 * Holds one barber entry in a list. It covers identity, shop name and address, rating and review
 * count, distance, position, preview works, a coupon flag, the head image id, the shop id and
 * phone numbers. Every field is read-only. Each preview work in workIndex carries a work id and an
 * image id.
 */
package com.cymetra.mybarber.app.network.model;

import java.util.ArrayList;

public class BarberIndex {
	private Long barberId;
	private String nickName;
	private String shopName;
	/**
	 * A boxed Float that may be null. Unboxing it, for example to pick a star image, would then
	 * throw.
	 */
	private Float stars;
	private int reviewNums;
	private String shopAddress;
	private int distance;
	private String position;
	/**
	 * getWorkIndex returns the stored list itself, so changes a caller makes are seen through this
	 * object.
	 */
	private ArrayList<WorkIndex> workIndex;
	/**
	 * A separate count, with nothing tying it to the size of workIndex.
	 */
	private int worksNum;
	private boolean coupon;
	private String headImageId;
	private Long shopId;
	private String phone;
	private String shopPhone;

	public Long getBarberId() {
		return barberId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getShopName() {
		return shopName;
	}

	public Float getStars() {
		return stars;
	}

	public int getReviewNums() {
		return reviewNums;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public int getDistance() {
		return distance;
	}

	public String getPosition() {
		return position;
	}

	public ArrayList<WorkIndex> getWorkIndex() {
		return workIndex;
	}

	public int getWorksNum() {
		return worksNum;
	}

	public boolean isCoupon() {
		return coupon;
	}

	public String getHeadImageId() {
		return headImageId;
	}

	public Long getShopId() {
		return shopId;
	}

	public String getPhone() {
		return phone;
	}

	public String getShopPhone() {
		return shopPhone;
	}
}

/*
 * Holds a customer comment on a shop: shop id, nickname, text, time and an overall star score, all
 * read-only. Unlike BarberComment, it has no comment id and no technique or service scores.
 */
package com.cymetra.mybarber.app.network.model;

public class BarberShopComment {
	private Long shopId;
	private String nickName;
	private String content;
	private Long time;
	/**
	 * A primitive float, so it reads 0.0 if absent.
	 */
	private float totalStars;

	public Long getShopId() {
		return shopId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContent() {
		return content;
	}

	public Long getTime() {
		return time;
	}

	public float getTotalStars() {
		return totalStars;
	}
}

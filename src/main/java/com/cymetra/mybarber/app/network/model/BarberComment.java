/*
 * Holds a customer's review of a barber: ids, the reviewer's nickname, text, time, overall,
 * technique and service scores and the amount paid. It is read-only.
 */
package com.cymetra.mybarber.app.network.model;

public class BarberComment {
	/**
	 * commentId is a primitive long, while barberId and time are boxed Long, so only those two can
	 * be null.
	 */
	private long commentId;
	private Long barberId;
	private String nickName;
	private String content;
	private Long time;
	/**
	 * Scores are float, so fractional values such as 4.5 are kept.
	 */
	private float totalStars;
	private float techStars;
	private float serviceStars;
	private int cost;

	public long getCommentId() {
		return commentId;
	}

	public Long getBarberId() {
		return barberId;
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

	public float getTechStars() {
		return techStars;
	}

	public float getServiceStars() {
		return serviceStars;
	}

	public int getCost() {
		return cost;
	}
}

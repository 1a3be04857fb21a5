/*
 * Holds one comment on a work: text, the commenter's nickname, a nullable time and a float star
 * score, all read-only.
 */
package com.cymetra.mybarber.app.network.model;

public class WorkComment {
	private String comment;
	private String accountNickName;
	private Long time;
	private float stars;

	public String getComment() {
		return comment;
	}

	public String getAccountNickName() {
		return accountNickName;
	}

	public Long getTime() {
		return time;
	}

	public float getStars() {
		return stars;
	}
}

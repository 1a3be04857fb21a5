/*
 * Holds one message: its text, the friend's id, the sender and receiver ids, a time, and the
 * friend's name and image id. Every field but the friend's name and image id can be set.
 */
package com.cymetra.mybarber.app.network.model;

public class Mail {
	private String content;
	private Long friendId;
	private Long fromId;
	private Long toId;
	/**
	 * A primitive long, unlike the boxed ids, so an unset time reads 0 rather than null.
	 */
	private long time;
	/**
	 * friendName and friendImageId have getters only.
	 */
	private String friendName;
	private String friendImageId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getFriendId() {
		return friendId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public Long getFromId() {
		return fromId;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public Long getToId() {
		return toId;
	}

	public void setToId(Long toId) {
		this.toId = toId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getFriendImageId() {
		return friendImageId;
	}
}

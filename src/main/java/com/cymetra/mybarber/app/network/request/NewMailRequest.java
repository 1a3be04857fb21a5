/*
 * Sends a message: the sender account id, the friend's id, the text and an int mail type.
 */
package com.cymetra.mybarber.app.network.request;

public class NewMailRequest extends BaseRequest {
	private Long accountId;
	private Long friendId;
	private String content;
	private int mailType;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMailType(int mailType) {
		this.mailType = mailType;
	}
}

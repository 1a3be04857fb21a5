/*
 * Selects the messages between an account and one friend by their two ids.
 */
package com.cymetra.mybarber.app.network.request;

public class GetFriendMailRequest extends BaseRequest {
	private Long accountId;
	private Long friendId;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public void setFriendId(Long friendId) {
		this.friendId = friendId;
	}
}

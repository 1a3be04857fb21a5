/*
 * Asks for an account's reservation list from a primitive long start time.
 */
package com.cymetra.mybarber.app.network.request;

public class GetMyReserveListRequest extends BaseRequest {
	private Long accountId;
	private long startTime;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}

/*
 * Asks for the reviews of one account by its id.
 */
package com.cymetra.mybarber.app.network.request;

public class GetMyReviewRquest extends BaseRequest {
	private Long accountId;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
}

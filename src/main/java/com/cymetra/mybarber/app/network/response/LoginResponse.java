/*
 * Login reply: the inherited status plus the AccountInfo, which is null until set.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.AccountInfo;

public class LoginResponse extends BaseResponse {
	private AccountInfo account;

	public AccountInfo getAccount() {
		return account;
	}
}

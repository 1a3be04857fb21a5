/*
 * Carries the account id with the old and new passwords, all write-only.
 */
package com.cymetra.mybarber.app.network.request;

public class ModifyPasswordRequest extends BaseRequest {
	private Long accountId;
	private String oldPass;
	private String newPass;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public void setOldPass(String oldPass) {
		this.oldPass = oldPass;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
}

/*
 * Adds a password, a source code, an old account name and an app version string to BaseRequest's
 * fields, all write-only.
 */
package com.cymetra.mybarber.app.network.request;

public class LoginRequest extends BaseRequest {
	private String password;
	private int source;
	private String oldAccount;
	private String appVersion;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setOldAccount(String oldAccount) {
		this.oldAccount = oldAccount;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}

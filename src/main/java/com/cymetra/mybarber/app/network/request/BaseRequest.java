/*
 * Every request class in this package, and PublishBarberCouponRequest, extends this class and
 * inherits these three fields.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * Common part of the app's requests: the login name, the user type and the uid that login returned.
 */
public class BaseRequest {
	private String account;
	private int type;
	/**
	 * type and uid are write-only, and only account can be read back.
	 */
	private String uid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}

/*
 * Asks for a list of accounts. start and offset select the slice of results, and flag and userType
 * are extra int filters, all write-only.
 */
package com.cymetra.mybarber.app.network.request;

public class GetAccountInfoRequest extends BaseRequest {
	private int start;
	private int offset;
	private int flag;
	private int userType;

	public void setStart(int start) {
		this.start = start;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

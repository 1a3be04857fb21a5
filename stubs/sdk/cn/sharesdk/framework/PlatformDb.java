/*
 * Stand-in for ShareSDK's stored platform account (cn.sharesdk.framework.PlatformDb), which no
 * registry serves. Holds the user a test signed in, or nothing.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String[] user;

	PlatformDb(String[] user) {
		this.user = user;
	}

	public String getUserId() {
		return user == null ? null : user[0];
	}

	public String getUserName() {
		return user == null ? null : user[1];
	}
}

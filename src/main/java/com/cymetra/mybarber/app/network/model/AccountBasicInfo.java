/*
 * Carries two profile fields, a sex code and a nickname, through write-only setters.
 */
package com.cymetra.mybarber.app.network.model;

public class AccountBasicInfo {
	private int sex;
	private String nickName;

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}

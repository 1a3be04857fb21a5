/*
 * Sign-up request body: password, city, nickname and the numeric sex and source codes on top of
 * BaseRequest; it only has setters, so nothing in this class reads the values back.
 */
package com.cymetra.mybarber.app.network.request;

public class RegisterRequest extends BaseRequest {
	private String password;
	private String city;
	private int sex;
	private String nickName;
	private int source;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSource(int source) {
		this.source = source;
	}
}

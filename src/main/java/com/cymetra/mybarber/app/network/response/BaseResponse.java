/*
 * Every reply type here extends this. code is text, so a success check compares it as a string,
 * and an object nobody filled keeps the failure defaults set below.
 */
package com.cymetra.mybarber.app.network.response;

/**
 * Common part of the replies: code "0" means success; info is the reason of a failure (after login and
 * register: the uid).
 */
public class BaseResponse {
	private String code;
	private String info;

	/**
	 * What a failed post reads as (HttpProtocol sends this object when it gets no reply), and what a
	 * reply without code or info keeps.
	 */
	public BaseResponse() {
		code = "-1";
		info = "网络连接失败，请重试。";
	}

	public String getCode() {
		return code;
	}

	public String getInfo() {
		return info;
	}
}

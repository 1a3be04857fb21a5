/*
 * Holds the status fields every reply shares. It starts with failure values, which a parsed reply
 * replaces when it carries its own.
 */
package com.cymetra.app.lib.net;

/**
 * Common part of the lib's replies: code "0" means success, info the reason of a failure.
 */
public class BaseResponse {
	private String code;
	private String info;

	/**
	 * What a reply without code or info keeps, so a caller that tests code takes its failure branch.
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

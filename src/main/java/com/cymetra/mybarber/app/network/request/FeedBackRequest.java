/*
 * Adds a message text and a contact string to BaseRequest's fields, both write-only.
 */
package com.cymetra.mybarber.app.network.request;

public class FeedBackRequest extends BaseRequest {
	private String content;
	private String connect;

	public void setContent(String content) {
		this.content = content;
	}

	public void setConnect(String connect) {
		this.connect = connect;
	}
}

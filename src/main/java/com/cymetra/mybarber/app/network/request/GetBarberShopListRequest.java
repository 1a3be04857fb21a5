/*
 * Searches shops by a keyword string, with start and offset selecting the slice of results.
 */
package com.cymetra.mybarber.app.network.request;

public class GetBarberShopListRequest extends BaseRequest {
	private String keyWords;
	private int start;
	private int offset;

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}

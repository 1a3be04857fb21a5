/*
 * Paging query over hair works by startTime, direction, offset and hariType. startTime is a boxed
 * Long, so it can stay null, while the int fields default to 0.
 */
package com.cymetra.mybarber.app.network.request;

public class ViewHairWorksRequest extends BaseRequest {
	private Long startTime;
	private int direction;
	private int offset;
	private int hariType;

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setHariType(int hariType) {
		this.hariType = hariType;
	}
}

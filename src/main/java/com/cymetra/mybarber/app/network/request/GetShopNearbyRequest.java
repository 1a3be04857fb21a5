/*
 * Asks for nearby shops by location and distance, with start and offset selecting the slice of
 * results.
 */
package com.cymetra.mybarber.app.network.request;

public class GetShopNearbyRequest extends BaseRequest {
	private int start;
	private int offset;
	private int distance;
	/**
	 * Boxed Double, so an unset location stays null. QueryBarbersRequest uses primitive doubles,
	 * which read 0.0.
	 */
	private Double latitude;
	private Double longitude;

	public void setStart(int start) {
		this.start = start;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}

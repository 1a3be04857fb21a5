/*
 * Sets a shop's address with its latitude and longitude. The shop id is a primitive long, so an
 * unset id reads 0.
 */
package com.cymetra.mybarber.app.network.request;

public class ModifyShopAddressRequest extends BaseRequest {
	private String address;
	private double latitude;
	private double longitude;
	private long shopId;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}

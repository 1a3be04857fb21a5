/*
 * Add-shop reply with the new shop's id and name; an unset shopId reads 0, not null.
 */
package com.cymetra.mybarber.app.network.response;

public class AddNewShopResponse extends BaseResponse {
	private long shopId;
	private String shopName;

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}
}

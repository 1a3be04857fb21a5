/*
 * Asks for one shop by its primitive long id.
 */
package com.cymetra.mybarber.app.network.request;

public class GetBarberShopInfoRequest extends BaseRequest {
	private long shopId;

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
}

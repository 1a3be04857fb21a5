/*
 * Sends a PriceInfo together with an int priceType code; the setters store the reference and the
 * value unchanged.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.PriceInfo;

public class UpdatePriceInfoRequest extends BaseRequest {
	private PriceInfo priceInfo;
	private int priceType;

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}
}

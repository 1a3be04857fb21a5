/*
 * Carries the version number of the geographic data the client already has. It has a setter only
 * and no getter.
 */
package com.cymetra.app.lib.net.request;

import com.cymetra.app.lib.net.BaseRequest;

public class GeoDataCheckRequest extends BaseRequest {
	private int versionCode;

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}

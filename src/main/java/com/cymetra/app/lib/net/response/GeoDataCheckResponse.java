/*
 * A reply to the geographic data check, holding the server's data version and its city tree on top
 * of BaseResponse's code and info.
 */
package com.cymetra.app.lib.net.response;

import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.net.BaseResponse;
import java.util.ArrayList;

public class GeoDataCheckResponse extends BaseResponse {
	private int versionCode;
	private ArrayList<GeoCity> cityList;

	public int getVersionCode() {
		return versionCode;
	}

	public ArrayList<GeoCity> getCityList() {
		return cityList;
	}
}

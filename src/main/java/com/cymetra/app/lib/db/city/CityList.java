/*
 * Wraps a GeoCityDB list so Gson serialises it as one JSON object with a cityList array.
 */
package com.cymetra.app.lib.db.city;

import java.util.ArrayList;
import java.util.List;

public class CityList {
	private List<GeoCityDB> cityList = new ArrayList<GeoCityDB>();

	public List<GeoCityDB> getCityList() {
		return cityList;
	}

	public void setCityList(List<GeoCityDB> cityList) {
		this.cityList = cityList;
	}
}

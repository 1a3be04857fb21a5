/*
 * A city with its code, names and counties. SelectCityActivity builds one with only code and
 * nameCn, while SelectCountyActivity parses a whole one from JSON and walks countyList.
 */
package com.cymetra.app.lib.model;

import java.util.ArrayList;

public class GeoCity {
	private Integer code;
	private String nameCn;
	private String nameEn;
	private String nameShort;
	/**
	 * Null unless it is parsed or set. SelectCountyActivity iterates it without a null check.
	 */
	private ArrayList<GeoCounty> countyList;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getNameEn() {
		return nameEn;
	}

	public String getNameShort() {
		return nameShort;
	}

	public ArrayList<GeoCounty> getCountyList() {
		return countyList;
	}

	public void setCountyList(ArrayList<GeoCounty> countyList) {
		this.countyList = countyList;
	}
}

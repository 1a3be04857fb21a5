/*
 * A county with its code, names and the areas inside it. It sits between GeoCity and GeoArea in
 * the parsed tree.
 */
package com.cymetra.app.lib.model;

import java.util.ArrayList;

public class GeoCounty {
	private Integer code;
	private String nameCn;
	private String nameEn;
	private String nameShort;
	/**
	 * Null unless it is parsed or set. SelectCountyActivity iterates it for every county without a
	 * null check.
	 */
	private ArrayList<GeoArea> areaList;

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

	public ArrayList<GeoArea> getAreaList() {
		return areaList;
	}

	public void setAreaList(ArrayList<GeoArea> areaList) {
		this.areaList = areaList;
	}
}

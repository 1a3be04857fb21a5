/*
 * Names one area by code in several forms. It is the innermost level of the city, county and area
 * tree.
 */
package com.cymetra.app.lib.model;

public class GeoArea {
	private Integer code;
	private String nameCn;
	private String nameEn;
	private String nameShort;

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

	/**
	 * nameEn and nameShort have no setters here. They are filled only when Gson parses the tree,
	 * and stay null otherwise.
	 */
	public String getNameEn() {
		return nameEn;
	}

	public String getNameShort() {
		return nameShort;
	}
}

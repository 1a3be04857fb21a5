/*
 * Holds one county record as plain fields, each with a getter and setter that store or return the
 * value unchanged, with no validation or derived state. Unset Integer and String fields read back
 * as null, while the int id reads back as 0.
 */
package com.cymetra.app.lib.db.city;

public class GeoCountyDB {
	private int id;
	/**国标地区码*/
	private Integer code;
	private String nameCn;
	private String nameShort;
	private String nameEn;
	/**
	 * parentCode and hasParent are set independently, and nothing in this class keeps them
	 * consistent with each other or with code.
	 */
	private Integer parentCode;
	private Integer hasParent;
	/**版本号*/
	private Integer versionCode;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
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
	public String getNameShort() {
		return nameShort;
	}
	public void setNameShort(String nameShort) {
		this.nameShort = nameShort;
	}
	public String getNameEn() {
		return nameEn;
	}
	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
	public Integer getParentCode() {
		return parentCode;
	}
	public void setParentCode(Integer parentCode) {
		this.parentCode = parentCode;
	}
	public Integer getHasParent() {
		return hasParent;
	}
	public void setHasParent(Integer hasParent) {
		this.hasParent = hasParent;
	}
	public Integer getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	
}

/*
 * Row type for the lowest geographic level, saved and queried through FinalDb in GeoCityTask.
 * getCountyList reads these rows by parentCode and copies only code and nameCn into GeoArea
 * objects.
 */
package com.cymetra.app.lib.db.city;

public class GeoAreaDB {
    private int id;
    private Integer code;//对应版本的区县所对应的地区代码
    private String nameCn;//中文名称
    private String nameShort;//简称
    private String nameEn;//英文名称
    /**
     * GeoCityTask.updateDb stores the enclosing county's code here, which is the link
     * getCountyList follows with its parentCode query.
     */
    private Integer parentCode;//上级地区代码
    private Integer hasParent; //是否有上级地区 0 无 1有
    /**
     * Every row of one import gets the same value, the response's versionCode.
     */
    private Integer versionCode;//版本代码
    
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

/*
 * Describes one hair type entry: two display names, a drawable resource id for its picture and a
 * numeric type code. All of these are plain getters and setters with no checks, and every field is
 * null or 0 until set.
 */
package com.cymetra.mybarber.app.model;

public class HairTypeInfo {
	private String englishName;
	private String simpleName;
	private int hairImageId;
	private int hairType;

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getSimpleName() {
		return simpleName;
	}

	public void setSimpleName(String simpleName) {
		this.simpleName = simpleName;
	}

	public int getHairImageId() {
		return hairImageId;
	}

	public void setHairImageId(int hairImageId) {
		this.hairImageId = hairImageId;
	}

	public int getHairType() {
		return hairType;
	}

	public void setHairType(int hairType) {
		this.hairType = hairType;
	}
}

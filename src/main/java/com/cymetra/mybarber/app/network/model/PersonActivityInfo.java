/*
 * Describes one tile or row: a background drawable id, an icon drawable id, a label, a count, and
 * a flag for whether the count is shown.
 */
package com.cymetra.mybarber.app.network.model;

public class PersonActivityInfo {
	private int imageBg;
	private int imageId;
	private String name;
	/**
	 * showNum and num are set separately, so num keeps its value even when showNum is false.
	 */
	private boolean showNum;
	private int num;

	public void setImageBg(int imageBg) {
		this.imageBg = imageBg;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShowNum(boolean showNum) {
		this.showNum = showNum;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getImageBg() {
		return imageBg;
	}

	public int getImageId() {
		return imageId;
	}

	public String getName() {
		return name;
	}

	public boolean isShowNum() {
		return showNum;
	}

	public int getNum() {
		return num;
	}
}

/*
 * Holds five integer-coded hair and face attributes behind plain getters and setters.
 */
package com.cymetra.mybarber.app.network.model;

public class MyFeature {
	/**
	 * Each attribute starts at -1 instead of Java's default 0, so a field still at -1 has not been
	 * given another value; no setter checks the range of what it stores.
	 */
	private int hairAmount = -1;// 发量
	private int hairQuality = -1;// 发质
	private int hairSolidy = -1;// 发硬
	private int hairFlex = -1;// 发软
	private int faceType = -1;// 脸型
	public int getHairAmount() {
		return hairAmount;
	}
	public void setHairAmount(int hairAmount) {
		this.hairAmount = hairAmount;
	}
	public int getHairQuality() {
		return hairQuality;
	}
	public void setHairQuality(int hairQuality) {
		this.hairQuality = hairQuality;
	}
	public int getHairSolidy() {
		return hairSolidy;
	}
	public void setHairSolidy(int hairSolidy) {
		this.hairSolidy = hairSolidy;
	}
	public int getHairFlex() {
		return hairFlex;
	}
	public void setHairFlex(int hairFlex) {
		this.hairFlex = hairFlex;
	}
	public int getFaceType() {
		return faceType;
	}
	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}
	

}

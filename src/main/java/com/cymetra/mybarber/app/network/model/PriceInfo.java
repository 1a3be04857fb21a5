/*
 * Serializable set of four price ranges, cut, dye, perm and style, each kept as an int From/To
 * pair.
 */
package com.cymetra.mybarber.app.network.model;

import java.io.Serializable;

public class PriceInfo implements Serializable{
	/**
	 * The explicit zero initialisers match Java's int default, so a new instance reads 0 to 0 for
	 * every service; nothing checks that a From value stays at or below its To value.
	 */
	private int hairCutFrom = 0;
	private int hairCutTo = 0;
	private int hairDyeFrom = 0;
	private int hairDyeTo = 0;
	private int hairPermFrom = 0;
	private int hairPermTo = 0;
	private int hairStyleFrom = 0;
	private int hairStyleTo = 0;
	
	/**
	 * Getters and setters only copy values in and out with no derived price, so setHairCutFrom(30)
	 * followed by setHairCutTo(20) is stored exactly as given.
	 */
	public int getHairCutFrom() {
		return hairCutFrom;
	}
	public void setHairCutFrom(int hairCutFrom) {
		this.hairCutFrom = hairCutFrom;
	}
	public int getHairCutTo() {
		return hairCutTo;
	}
	public void setHairCutTo(int hairCutTo) {
		this.hairCutTo = hairCutTo;
	}
	public int getHairDyeFrom() {
		return hairDyeFrom;
	}
	public void setHairDyeFrom(int hairDyeFrom) {
		this.hairDyeFrom = hairDyeFrom;
	}
	public int getHairDyeTo() {
		return hairDyeTo;
	}
	public void setHairDyeTo(int hairDyeTo) {
		this.hairDyeTo = hairDyeTo;
	}
	public int getHairPermFrom() {
		return hairPermFrom;
	}
	public void setHairPermFrom(int hairPermFrom) {
		this.hairPermFrom = hairPermFrom;
	}
	public int getHairPermTo() {
		return hairPermTo;
	}
	public void setHairPermTo(int hairPermTo) {
		this.hairPermTo = hairPermTo;
	}
	public int getHairStyleFrom() {
		return hairStyleFrom;
	}
	public void setHairStyleFrom(int hairStyleFrom) {
		this.hairStyleFrom = hairStyleFrom;
	}
	public int getHairStyleTo() {
		return hairStyleTo;
	}
	public void setHairStyleTo(int hairStyleTo) {
		this.hairStyleTo = hairStyleTo;
	}
	

}

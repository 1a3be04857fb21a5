/*
 * Holds one shop's details as a plain mutable bean: name, address, hours and phone strings, a
 * coordinate pair, four price ranges, a coupon string, one comment object and a list of barber
 * entries. Every field is read and written only through its own getter and setter, and nothing is
 * computed or checked here, so keeping coordinates or price ranges sensible is left to callers.
 */
package com.cymetra.mybarber.app.network.model;

import java.util.ArrayList;

public class BarberShopInfo {
	private String shopName;
	private String shopAddress;
	private String workTime;
	private String workPhone;
	/**
	 * Latitude and longitude are primitive doubles that default to 0.0, so an instance never given
	 * coordinates reports 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Each service's range spans two ints: the unsuffixed field, such as hairCutPrice, pairs with
	 * its matching To field, such as hairCutPriceTo; both default to 0 and nothing ties one to the
	 * other.
	 */
	private int hairCutPrice;
	private int hairCutPriceTo;
	private int hairDyePrice;
	private int hairDyePriceTo;
	private int hairPermPrice;
	private int hairPermPriceTo;
	private int hairStylePrice;
	private int hairStylePriceTo;
	private String shopCoupon;
	private BarberShopComment barberComment;
	/**
	 * Starts as an empty list, so getBarbers returns a usable list before any setter runs;
	 * setBarbers can later replace it with any reference, null included.
	 */
	private ArrayList<BarberBasicIndex> barbers = new ArrayList<BarberBasicIndex>();
	
	/**
	 * Primitive long, so it reads 0 until setShopId is called.
	 */
	private long shopId;
	public int getHairCutPriceTo() {
		return hairCutPriceTo;
	}
	public void setHairCutPriceTo(int hairCutPriceTo) {
		this.hairCutPriceTo = hairCutPriceTo;
	}
	public int getHairDyePriceTo() {
		return hairDyePriceTo;
	}
	public void setHairDyePriceTo(int hairDyePriceTo) {
		this.hairDyePriceTo = hairDyePriceTo;
	}
	public int getHairPermPriceTo() {
		return hairPermPriceTo;
	}
	public void setHairPermPriceTo(int hairPermPriceTo) {
		this.hairPermPriceTo = hairPermPriceTo;
	}
	public int getHairStylePriceTo() {
		return hairStylePriceTo;
	}
	public void setHairStylePriceTo(int hairStylePriceTo) {
		this.hairStylePriceTo = hairStylePriceTo;
	}
	public String getShopCoupon() {
		return shopCoupon;
	}
	public void setShopCoupon(String shopCoupon) {
		this.shopCoupon = shopCoupon;
	}
	public long getShopId() {
		return shopId;
	}
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public String getWorkTime() {
		return workTime;
	}
	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}
	public String getWorkPhone() {
		return workPhone;
	}
	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}
	public int getHairCutPrice() {
		return hairCutPrice;
	}
	public void setHairCutPrice(int hairCutPrice) {
		this.hairCutPrice = hairCutPrice;
	}
	public int getHairDyePrice() {
		return hairDyePrice;
	}
	public void setHairDyePrice(int hairDyePrice) {
		this.hairDyePrice = hairDyePrice;
	}
	public int getHairPermPrice() {
		return hairPermPrice;
	}
	public void setHairPermPrice(int hairPermPrice) {
		this.hairPermPrice = hairPermPrice;
	}
	public int getHairStylePrice() {
		return hairStylePrice;
	}
	public void setHairStylePrice(int hairStylePrice) {
		this.hairStylePrice = hairStylePrice;
	}
	public BarberShopComment getBarberComment() {
		return barberComment;
	}
	public void setBarberComment(BarberShopComment barberComment) {
		this.barberComment = barberComment;
	}
	/**
	 * Returns the stored list itself, so adding or removing items through the result changes this
	 * object's barbers.
	 */
	public ArrayList<BarberBasicIndex> getBarbers() {
		return barbers;
	}
	/**
	 * Keeps the caller's list reference as given, so later changes the caller makes to that list
	 * show up here too.
	 */
	public void setBarbers(ArrayList<BarberBasicIndex> barbers) {
		this.barbers = barbers;
	}

}

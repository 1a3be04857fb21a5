/*
 * Holds a shop's editable details: name, city, district, street, full address, manager, phone,
 * working hours, barber count and coordinates. The first seven fields have getters and setters.
 * workTime, barberNumbers, latitude and longitude have setters only.
 */
package com.cymetra.mybarber.app.network.model;

public class ShopInfo {
	private String shopName;
	private String city;
	private String district;
	private String street;
	/**
	 * The full address is held apart from city, district and street. Nothing here keeps the four
	 * consistent, so a change to one part must be written to address too.
	 */
	private String address;
	private String shopManager;
	private String phone;
	private String workTime;
	/**
	 * barberNumbers, latitude and longitude are boxed, so they stay null until set, unlike
	 * ShopIndex's primitive coordinates.
	 */
	private Integer barberNumbers;
	private Double latitude;
	private Double longitude;

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopManager() {
		return shopManager;
	}

	public void setShopManager(String shopManager) {
		this.shopManager = shopManager;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWorkTime(String workTime) {
		this.workTime = workTime;
	}

	public void setBarberNumbers(Integer barberNumbers) {
		this.barberNumbers = barberNumbers;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}

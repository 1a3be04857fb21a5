/*
 * Holds one shop in a list: id, name, phone, city, district, street, full address, image id and
 * coordinates.
 */
package com.cymetra.mybarber.app.network.model;

public class ShopIndex {
	private long shopId;
	private String shopName;
	private String shopPhone;
	private String shopCity;
	private String shopDistrict;
	private String shopStreet;
	/**
	 * The only settable field, so a caller can replace the address while the city, district and
	 * street parts stay unchanged.
	 */
	private String shopAddress;
	private String shopImageId;
	/**
	 * Primitive doubles, so a shop without coordinates reads 0.0 rather than null.
	 */
	private double shopLatitude;
	private double shopLongitude;

	public long getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getShopCity() {
		return shopCity;
	}

	public String getShopDistrict() {
		return shopDistrict;
	}

	public String getShopStreet() {
		return shopStreet;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopImageId() {
		return shopImageId;
	}

	public double getShopLatitude() {
		return shopLatitude;
	}

	public double getShopLongitude() {
		return shopLongitude;
	}
}

/*
 * Searches barbers by coordinates and address. It filters by distance, hair type, price and sort
 * order, selects a slice by start and offset, and adds city, county and area codes. Every field is
 * a write-only primitive or String, so an unset int reads 0.
 */
package com.cymetra.mybarber.app.network.request;

public class QueryBarbersRequest extends BaseRequest {
	private double latitude;
	private double longitude;
	private String address;
	/**
	 * Takes the Data.DistanceType.distanceId value at the chosen position, so position 1 sends
	 * 1000 and the last position sends 0.
	 */
	private int distance;
	/**
	 * Takes a Data.HairType.HairInt code. -1 is all types, and an unset field reads 0, which is
	 * the "男发" code.
	 */
	private int hairType;
	/**
	 * The position in Data.sortArray, so 2 sends best rated. 0, the unset value, is the default
	 * sort.
	 */
	private int sortType;
	/**
	 * A Data.PriceType.priceIntArray code, where 0 is no limit.
	 */
	private int priceType;
	private int start;
	private int offset;
	private int coType;
	/**
	 * cityCode, countyCode and areaCode read 0 when unset.
	 */
	private int cityCode;
	private int countyCode;
	private int areaCode;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setHairType(int hairType) {
		this.hairType = hairType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setCoType(int coType) {
		this.coType = coType;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public void setCountyCode(int countyCode) {
		this.countyCode = countyCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}
}

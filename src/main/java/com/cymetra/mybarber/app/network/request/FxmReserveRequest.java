/*
 * Builds a reservation request from BaseRequest plus the account id, name, phone, a location, a
 * PriceRecommend, picture strings and MediaFile content.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.model.MediaFile;
import com.cymetra.mybarber.app.model.PriceRecommend;
import java.util.ArrayList;

public class FxmReserveRequest extends BaseRequest {
	private Long accountId;
	private String name;
	private String phone;
	/**
	 * Primitive doubles, so an unset location reads 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;
	private PriceRecommend price;
	/**
	 * Both lists stay null until their setters run, so getPictures().add or getContent().add needs
	 * a prior set. The getters return the stored lists, so items added after setting become part
	 * of the request.
	 */
	private ArrayList<String> pictures;
	private ArrayList<MediaFile> content;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setPrice(PriceRecommend price) {
		this.price = price;
	}

	public ArrayList<String> getPictures() {
		return pictures;
	}

	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}

	public ArrayList<MediaFile> getContent() {
		return content;
	}

	public void setContent(ArrayList<MediaFile> content) {
		this.content = content;
	}
}

/*
 * Builds a request to publish a work: account id, text, work type, a list of tag codes, a publish
 * time and the PublishImage list.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.PublishImage;
import java.util.ArrayList;

public class PublishWorkRequest extends BaseRequest {
	private Long accountId;
	private String content;
	private int workType;
	/**
	 * Data.HairType.HairCreateType labels tags 1 to 3 at positions 0 to 2, so tag t reads position
	 * t-1, and tag 2 reads position 1.
	 */
	private ArrayList<Integer> workTagList;
	/**
	 * A primitive long, so it reads 0 unless set.
	 */
	private long publishTime;
	/**
	 * Stays null until setImages, and getImages returns the stored list, not a copy.
	 */
	private ArrayList<PublishImage> images;

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getWorkType() {
		return workType;
	}

	public void setWorkType(int workType) {
		this.workType = workType;
	}

	public void setWorkTagList(ArrayList<Integer> workTagList) {
		this.workTagList = workTagList;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public ArrayList<PublishImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<PublishImage> images) {
		this.images = images;
	}
}

/*
 * Summarises one article for a list: time, title, a content snippet, read count, image url and
 * link url. Being Serializable, it can be put in an Intent extra. Only readNum is settable.
 */
package com.cymetra.mybarber.app.network.model;

import java.io.Serializable;

public class ArticleIndex implements Serializable {
	/**
	 * A primitive long, so a missing time reads as 0 rather than null.
	 */
	private long time;
	private String title;
	private String contentIndex;
	private int readNum;
	private String imageUrl;
	private String httpUrl;

	public long getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public String getContentIndex() {
		return contentIndex;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}
}

/*
 * Describes one image in a publish request: a url, an angle code, inline content and an upload
 * flag.
 */
package com.cymetra.mybarber.app.network.model;

public class PublishImage {
	private String url;
	/**
	 * direction has a setter but no getter.
	 */
	private int direction;
	private String imageContent;
	/**
	 * An int flag rather than a boolean, and it reads 0 until set.
	 */
	private int isUpload;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getImageContent() {
		return imageContent;
	}

	public void setImageContent(String imageContent) {
		this.imageContent = imageContent;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}
}

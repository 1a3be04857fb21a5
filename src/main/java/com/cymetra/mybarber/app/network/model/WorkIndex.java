/*
 * Points to one work by a nullable Long id and an image id string.
 */
package com.cymetra.mybarber.app.network.model;

public class WorkIndex {
	private String imageId;
	private Long workId;

	public String getImageId() {
		return imageId;
	}

	public Long getWorkId() {
		return workId;
	}
}

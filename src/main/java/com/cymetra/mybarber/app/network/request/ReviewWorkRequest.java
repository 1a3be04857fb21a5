/*
 * Rating posted on a work image: the text content, a float score and the imageId it belongs to,
 * each stored as given.
 */
package com.cymetra.mybarber.app.network.request;

public class ReviewWorkRequest extends BaseRequest {
	private String content;
	private float score;
	private String imageId;

	public void setContent(String content) {
		this.content = content;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}

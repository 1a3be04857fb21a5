/*
 * Carries one image record: a string image id, publish time, like and review counts, and the work
 * and account ids it links to. The counters are primitive ints that default to 0, while the time
 * and ids are boxed Longs that stay null until set.
 */
package com.cymetra.mybarber.app.network.model;

public class ImageInfo {
	private String imageId;
	private Long publishTime;
	private int likeNums;
	private int reviewNums;
	private Long workId;
	private Long accountId;
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public Long getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Long publishTime) {
		this.publishTime = publishTime;
	}
	public int getLikeNums() {
		return likeNums;
	}
	public void setLikeNums(int likeNums) {
		this.likeNums = likeNums;
	}
	public int getReviewNums() {
		return reviewNums;
	}
	public void setReviewNums(int reviewNums) {
		this.reviewNums = reviewNums;
	}
	public Long getWorkId() {
		return workId;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

}

/*
 * Describes one published work, with author account and nickname, work id, review and like counts,
 * publish date, image id, text and image size, and lets it pass between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same nine values in
 * the same order. The coupon flag is in neither, so a copy rebuilt through CREATOR always has
 * coupon false. Null Long fields are written as 0, so they come back as 0 rather than null.
 */
package com.cymetra.mybarber.app.network.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkInfo implements Parcelable {
	private Long accountId;
	private String nickName;
	private Long workId;
	private int reviewNums;
	private int likeNums;
	private Long publishDate;
	private String imageId;
	private String content;
	/**
	 * Starts at 0L rather than null, unlike the other Long fields.
	 */
	private Long imageSize = 0L;
	
	private boolean coupon = false;//通过优惠券获得
	
	public boolean isCoupon() {
		return coupon;
	}
	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}
	public WorkInfo() {
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them; adding, removing or swapping
	 * one read without the matching write shifts every later value.
	 */
	private WorkInfo(Parcel in) {
		accountId = in.readLong();
		nickName = in.readString();
		workId = in.readLong();
		reviewNums = in.readInt();
		likeNums = in.readInt();
		publishDate = in.readLong();
		imageId = in.readString();
		content = in.readString();
		imageSize = in.readLong();
		
	}

	/**
	 * The Parcelable framework looks up this static CREATOR to rebuild instances; newArray only
	 * allocates an array of the given size with every slot null.
	 */
	public static final Parcelable.Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
		
		@Override
		public WorkInfo[] newArray(int size) {
			return new WorkInfo[size];
		}
		
		@Override
		public WorkInfo createFromParcel(Parcel source) {
			return new WorkInfo(source);
		}
	};
	
	
	public static Parcelable.Creator<WorkInfo> getCreator() {
		return CREATOR;
	}

	public Long getImageSize() {
		return imageSize;
	}
	public void setImageSize(Long imageSize) {
		this.imageSize = imageSize;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Long getWorkId() {
		return workId;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	public int getReviewNums() {
		return reviewNums;
	}
	public void setReviewNums(int reviewNums) {
		this.reviewNums = reviewNums;
	}
	public int getLikeNums() {
		return likeNums;
	}
	public void setLikeNums(int likeNums) {
		this.likeNums = likeNums;
	}
	public Long getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(Long publishDate) {
		this.publishDate = publishDate;
	}
	public String getImageId() {
		return imageId;

	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
		
	}
	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors or other special objects.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeLong takes a primitive, so a null accountId is written as 0 instead of being
		// unboxed; after unparceling, a null id and a zero id look the same.
		dest.writeLong(null==accountId?0:accountId);
		dest.writeString(nickName);
		dest.writeLong(null==workId?0:workId);
		dest.writeInt(reviewNums);
		dest.writeInt(likeNums);
		dest.writeLong(null==publishDate?0:publishDate);
		dest.writeString(imageId);
		dest.writeString(content);
		// Same null-to-0 rule written with != instead of ==: a size of 5 goes out as 5, a null
		// size as 0.
		dest.writeLong(null!=imageSize?imageSize:0);
	}
	@Override
	public String toString() {
		return "WorkInfo [accountId=" + accountId + ", nickName=" + nickName
				+ ", workId=" + workId + ", reviewNums=" + reviewNums
				+ ", likeNums=" + likeNums + ", publishDate=" + publishDate
				+ ", imageId=" + imageId + ", content=" + content
				+ ", imageSize=" + imageSize + "]";
	}
	
	
	
}

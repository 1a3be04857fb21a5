/*
 * Data holder for one customer account's summary: id, nickname, city, head image id, stars, like
 * and review counts, shop name, sex, verification flag and type. It has only getter and setter
 * pairs and no logic.
 */
package com.cymetra.mybarber.app.network.model;

/**
 * 顾客信息
 * 
 */
public class AccountIndex {
	
	/**
	 * The wrapper-typed fields (Long, Float, Integer) stay null until set. The int fields
	 * likeNums, reviewNums and type start at 0, so 0 for them cannot be told apart from never set.
	 */
	private Long accountId;
	private String nickName;
	private String city;
	private String headImageid;
	private Float stars;
	private int likeNums;
	private int reviewNums;
	private String shopName;
	private Integer sex;
	private Integer isVerify;
	private int type;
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
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public Integer getIsVerify() {
		return isVerify;
	}
	public void setIsVerify(Integer isVerify) {
		this.isVerify = isVerify;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public String getHeadImageid() {
		return headImageid;
	}
	public void setHeadImageid(String headImageid) {
		this.headImageid = headImageid;
	}
	public Float getStars() {
		return stars;
	}
	public void setStars(Float stars) {
		this.stars = stars;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	

}

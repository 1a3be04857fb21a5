/*
 * Data holder for a full barber profile: identity and contact fields, shop, star rating and
 * per-star review counts, service prices, the latest comment, a list of works, and coupons. It has
 * only getter and setter pairs; no value is computed or checked here.
 */
package com.cymetra.mybarber.app.network.model;

import java.util.ArrayList;

/**
 * 理发师信息
 * 
 */
public class BarberInfo {
	/**
	 * Long, Float and String fields are null until set, while the int price and count fields
	 * default to 0.
	 */
	private Long barberId;// ID
	private String headImageId;// 头像信息
	private String nickName;// 用户名
	private String phoneNum;// 电话
	private Long shopId;// 所属店铺
	/**
	 * Kept apart from averageScore and the five star counts; nothing in this class derives one
	 * from the others.
	 */
	private Float stars;// 得分
	private Long startJobTime;
	private int sex;
	private int reviewNums;// 得分人数
	private int worksNum;
	private String profession;
	private String position;
	private String shopName;
	/**
	 * Each service has a price field and a matching PriceTo field; the two are stored separately
	 * and their order is not enforced.
	 */
	private int hairCutPrice;// 理发价格
	private int hairPermPrice;// 烫发
	private int hairDyePrice;// 染发
	private int hairStylistPrice;// 造型设计
	private int averageScore;// 总体评价
	/**
	 * Star-bucket counts are independent fields. For example, 3 five-star and 1 four-star reviews
	 * are stored as 3 and 1, and reviewNums is not updated from them.
	 */
	private int fiveStarNums;// 五星人数
	private int fourStarNums;// 四星人数
	private int threeStarNums;
	private int twoStarNums;
	private int oneStarNums;
	/**
	 * The setters store the object and list references they receive, and the getters return those
	 * same references. Changes made through a returned list show up in this object.
	 */
	private BarberComment lastComments;// 最后评论信息
	private ArrayList<WorkIndex> workIndexs;
	/**
	 * Paired with hairCutPrice above, as are the three PriceTo fields after it with their matching
	 * price fields.
	 */
	private int hairCutPriceTo;
	private int hairPermPriceTo;
	private int hairDyePriceTo;
	private int hairStylistPriceTo;
	private String shopPhone;
	/**
	 * Same reference sharing as workIndexs; it stays null until setCouponList is called.
	 */
	private ArrayList<CouponInfo> couponList;
	private String fxmPhone;

	public String getFxmPhone() {
		return fxmPhone;
	}

	public void setFxmPhone(String fxmPhone) {
		this.fxmPhone = fxmPhone;
	}

	public ArrayList<CouponInfo> getCouponList() {
		return couponList;
	}

	public void setCouponList(ArrayList<CouponInfo> couponList) {
		this.couponList = couponList;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	/**
	 * Declared after some methods, but still instance fields. Their explicit initial values equal
	 * the Java defaults, 0 and false.
	 */
	private int likeNums = 0;
	private boolean coupon = false;

	public boolean isCoupon() {
		return coupon;
	}

	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}

	public int getHairCutPriceTo() {
		return hairCutPriceTo;
	}

	public void setHairCutPriceTo(int hairCutPriceTo) {
		this.hairCutPriceTo = hairCutPriceTo;
	}

	public int getHairPermPriceTo() {
		return hairPermPriceTo;
	}

	public void setHairPermPriceTo(int hairPermPriceTo) {
		this.hairPermPriceTo = hairPermPriceTo;
	}

	public int getHairDyePriceTo() {
		return hairDyePriceTo;
	}

	public void setHairDyePriceTo(int hairDyePriceTo) {
		this.hairDyePriceTo = hairDyePriceTo;
	}

	public int getHairStylistPriceTo() {
		return hairStylistPriceTo;
	}

	public void setHairStylistPriceTo(int hairStylistPriceTo) {
		this.hairStylistPriceTo = hairStylistPriceTo;
	}

	public int getLikeNums() {
		return likeNums;
	}

	public void setLikeNums(int likeNums) {
		this.likeNums = likeNums;
	}

	public String getHeadImageId() {
		return headImageId;
	}

	public void setHeadImageId(String headImageId) {
		this.headImageId = headImageId;
	}

	public Long getBarberId() {
		return barberId;
	}

	public void setBarberId(Long barberId) {
		this.barberId = barberId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Float getStars() {
		return stars;
	}

	public void setStars(Float stars) {
		this.stars = stars;
	}

	public int getReviewNums() {
		return reviewNums;
	}

	public void setReviewNums(int reviewNums) {
		this.reviewNums = reviewNums;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getWorksNum() {
		return worksNum;
	}

	public void setWorksNum(int worksNum) {
		this.worksNum = worksNum;
	}

	public Long getStartJobTime() {
		return startJobTime;
	}

	public void setStartJobTime(Long startJobTime) {
		this.startJobTime = startJobTime;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public int getHairCutPrice() {
		return hairCutPrice;
	}

	public void setHairCutPrice(int hairCutPrice) {
		this.hairCutPrice = hairCutPrice;
	}

	public int getHairPermPrice() {
		return hairPermPrice;
	}

	public void setHairPermPrice(int hairPermPrice) {
		this.hairPermPrice = hairPermPrice;
	}

	public int getHairDyePrice() {
		return hairDyePrice;
	}

	public void setHairDyePrice(int hairDyePrice) {
		this.hairDyePrice = hairDyePrice;
	}

	public int getHairStylistPrice() {
		return hairStylistPrice;
	}

	public void setHairStylistPrice(int hairStylistPrice) {
		this.hairStylistPrice = hairStylistPrice;
	}

	public int getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(int averageScore) {
		this.averageScore = averageScore;
	}

	public int getFiveStarNums() {
		return fiveStarNums;
	}

	public void setFiveStarNums(int fiveStarNums) {
		this.fiveStarNums = fiveStarNums;
	}

	public int getFourStarNums() {
		return fourStarNums;
	}

	public void setFourStarNums(int fourStarNums) {
		this.fourStarNums = fourStarNums;
	}

	public int getThreeStarNums() {
		return threeStarNums;
	}

	public void setThreeStarNums(int threeStarNums) {
		this.threeStarNums = threeStarNums;
	}

	public int getTwoStarNums() {
		return twoStarNums;
	}

	public void setTwoStarNums(int twoStarNums) {
		this.twoStarNums = twoStarNums;
	}

	public int getOneStarNums() {
		return oneStarNums;
	}

	public void setOneStarNums(int oneStarNums) {
		this.oneStarNums = oneStarNums;
	}

	public BarberComment getLastComments() {
		return lastComments;
	}

	public void setLastComments(BarberComment lastComments) {
		this.lastComments = lastComments;
	}

	public ArrayList<WorkIndex> getWorkIndexs() {
		return workIndexs;
	}

	public void setWorkIndexs(ArrayList<WorkIndex> workIndexs) {
		this.workIndexs = workIndexs;
	}

}

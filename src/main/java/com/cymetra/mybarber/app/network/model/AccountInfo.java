/*
 * Holds an account's profile as one flat record. It covers identity and account type, personal and
 * contact details, the linked shop, a nested price record, and counters for stars, likes,
 * followers, works, follows and unread reservations. Ids and times are boxed Long, so they may be
 * null when absent, while the int counters read 0. The counters have getters only, except
 * myUnReadReserve, which can also be set. realName, mail and birthDate are write-only in this
 * class.
 */
package com.cymetra.mybarber.app.network.model;

public class AccountInfo {
	/**
	 * Boxed Long: unboxing a null id into a long throws NullPointerException.
	 */
	private Long id;
	private String account;
	private int accountType;
	private String nickName;
	private int sex;
	/**
	 * The head image is an id string, not an int drawable resource like Data's star images.
	 */
	private String headImageid;
	private Long shopId;
	private String shopName;
	private String shopPhone;
	private String phone;
	private String position;
	private String description;
	/**
	 * A nullable Long, unlike BarberbasicInfo.startJobTime, which is a primitive long.
	 */
	private Long starCareerTime;
	/**
	 * A nested object that stays null until set, so callers must check it before reading its
	 * fields.
	 */
	private PriceInfo priceInfo;
	private int stars;
	private int likeNums;
	private int attentionMeNum;
	private int myWorkNum;
	private int myAttentionNum;
	private int myUnReadReserve;
	private String realName;
	private String mail;
	private Long birthDate;

	public Long getId() {
		return id;
	}

	public String getAccount() {
		return account;
	}

	public int getAccountType() {
		return accountType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadImageid() {
		return headImageid;
	}

	public void setHeadImageid(String headImageid) {
		this.headImageid = headImageid;
	}

	public Long getShopId() {
		return shopId;
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getStarCareerTime() {
		return starCareerTime;
	}

	public void setStarCareerTime(Long starCareerTime) {
		this.starCareerTime = starCareerTime;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public int getStars() {
		return stars;
	}

	public int getLikeNums() {
		return likeNums;
	}

	public int getAttentionMeNum() {
		return attentionMeNum;
	}

	public int getMyWorkNum() {
		return myWorkNum;
	}

	public int getMyAttentionNum() {
		return myAttentionNum;
	}

	public int getMyUnReadReserve() {
		return myUnReadReserve;
	}

	public void setMyUnReadReserve(int myUnReadReserve) {
		this.myUnReadReserve = myUnReadReserve;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setBirthDate(Long birthDate) {
		this.birthDate = birthDate;
	}
}

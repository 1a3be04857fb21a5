/*
 * Data holder for a barber's minimal profile: name, head image id, id, star rating and a coupon
 * flag, with plain getter and setter pairs.
 */
package com.cymetra.mybarber.app.network.model;

/**
 * 理发师基本信息
 * 
 */
public class BarberBasicIndex {
	private String barberName;// 用户名
	private String headImageId;// 头像信息
	private long barberId;
	private float barberStar;
	/**
	 * Primitive fields, so an unset instance reports id 0, stars 0.0 and no coupon.
	 */
	private boolean coupon;

	public boolean isCoupon() {
		return coupon;
	}

	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}

	public String getBarberName() {
		return barberName;
	}

	public void setBarberName(String barberName) {
		this.barberName = barberName;
	}

	public void setBarberStar(float barberStar) {
		this.barberStar = barberStar;
	}

	public float getBarberStar() {
		return barberStar;
	}

	public long getBarberId() {
		return barberId;
	}

	public void setBarberId(long barberId) {
		this.barberId = barberId;
	}

	public String getHeadImageId() {
		return headImageId;
	}

	public void setHeadImageId(String headImageId) {
		this.headImageId = headImageId;
	}

}

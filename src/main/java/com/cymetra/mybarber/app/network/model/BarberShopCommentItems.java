/*
 * Data holder for one shop review: shop id, total, ambience and service scores, comment text and
 * cost. All fields are wrapper or String types, so each stays null until its setter is called.
 */
package com.cymetra.mybarber.app.network.model;

public class BarberShopCommentItems {
	
	private Long shopId;
	private Float total;
	private Float ambience;
	private Float service;
	private String comment;
	private Integer cost;
	
	public Long getShopId() {
		return shopId;
	}
	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}
	public Float getTotal() {
		return total;
	}
	public void setTotal(Float total) {
		this.total = total;
	}
	public Float getAmbience() {
		return ambience;
	}
	public void setAmbience(Float ambience) {
		this.ambience = ambience;
	}
	public Float getService() {
		return service;
	}
	public void setService(Float service) {
		this.service = service;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public Integer getCost() {
		return cost;
	}
	public void setCost(Integer cost) {
		this.cost = cost;
	}
	

}

/*
 * Extends BaseResponse with a list of CouponFavoriteInfo entries, read and replaced through a
 * getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.CouponFavoriteInfo;

import java.util.ArrayList;

/**
 * 我收藏的优惠券列表
 */
public class MyFavoriteCouponListResponse extends BaseResponse {
  /**
   * No initializer, so getCouponFavoriteList returns null until a list is stored; the setter keeps
   * the caller's list itself.
   */
  private ArrayList<CouponFavoriteInfo> couponFavoriteList;

  public ArrayList<CouponFavoriteInfo> getCouponFavoriteList() {
    return couponFavoriteList;
  }

  public void setCouponFavoriteList(ArrayList<CouponFavoriteInfo> couponFavoriteList) {
    this.couponFavoriteList = couponFavoriteList;
  }
}

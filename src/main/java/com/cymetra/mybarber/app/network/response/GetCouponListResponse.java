/*
 * Adds a CouponInfo list to the members inherited from BaseResponse.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.CouponInfo;

import java.util.ArrayList;

/**
 * 获取优惠券列表
 */
public class GetCouponListResponse extends BaseResponse {
  /**
   * Has no initializer, so getCouponList returns null, not an empty list, until a list is set;
   * code that iterates it must handle null.
   */
  private ArrayList<CouponInfo> couponList;

  public ArrayList<CouponInfo> getCouponList() {
    return couponList;
  }

  public void setCouponList(ArrayList<CouponInfo> couponList) {
    this.couponList = couponList;
  }
}

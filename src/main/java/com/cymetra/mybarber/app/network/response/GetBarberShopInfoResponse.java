/*
 * Adds one BarberShopInfo to BaseResponse; the field has no initializer, so getShopinfo returns
 * null until a value is set.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberShopInfo;

/**
 * 获取店铺信息
 */
public class GetBarberShopInfoResponse extends BaseResponse {
  private BarberShopInfo shopinfo;

  public BarberShopInfo getShopinfo() {
    return shopinfo;
  }

  public void setShopinfo(BarberShopInfo shopinfo) {
    this.shopinfo = shopinfo;
  }
}

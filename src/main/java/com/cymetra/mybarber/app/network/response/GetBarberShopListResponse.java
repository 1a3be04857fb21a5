/*
 * Extends BaseResponse with a list of ShopIndex entries behind a getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.ShopIndex;

import java.util.ArrayList;

public class GetBarberShopListResponse extends BaseResponse {
  /**
   * Empty by default, so a response with no shops set reads as an empty list, not null.
   */
  private ArrayList<ShopIndex> list = new ArrayList<>();

  public ArrayList<ShopIndex> getList() {
    return list;
  }

  public void setList(ArrayList<ShopIndex> list) {
    this.list = list;
  }
}

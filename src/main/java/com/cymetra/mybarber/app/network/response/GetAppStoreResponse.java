/*
 * Extends BaseResponse with a list of AppStoreInfo entries, exposed through one getter and setter
 * pair.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.AppStoreInfo;

import java.util.ArrayList;
import java.util.List;

public class GetAppStoreResponse extends BaseResponse {
  /**
   * Empty by default; setList keeps the caller's list itself, so later changes to it show through
   * getList.
   */
  private List<AppStoreInfo> list = new ArrayList<AppStoreInfo>();

  public List<AppStoreInfo> getList() {
    return list;
  }

  public void setList(List<AppStoreInfo> list) {
    this.list = list;
  }
}

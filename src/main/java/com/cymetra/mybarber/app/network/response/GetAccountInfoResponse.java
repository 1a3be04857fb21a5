/*
 * Extends BaseResponse with one list of AccountIndex entries, read and replaced through a getter
 * and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.AccountIndex;

import java.util.ArrayList;

public class GetAccountInfoResponse extends BaseResponse {
  /**
   * Starts as an empty list, so an unset response reads as empty rather than null.
   */
  ArrayList<AccountIndex> infos = new ArrayList<>();

  public ArrayList<AccountIndex> getInfos() {
    return infos;
  }

  public void setInfos(ArrayList<AccountIndex> infos) {
    this.infos = infos;
  }
}

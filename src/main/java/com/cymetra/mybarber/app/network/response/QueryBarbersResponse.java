/*
 * Extends BaseResponse with a list of BarberIndex entries behind one getter and setter pair.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberIndex;

import java.util.ArrayList;

public class QueryBarbersResponse extends BaseResponse {
  /**
   * Empty by default, so an unset list reads as empty rather than null.
   */
  private ArrayList<BarberIndex> list = new ArrayList<>();

  public ArrayList<BarberIndex> getList() {
    return list;
  }

  public void setList(ArrayList<BarberIndex> list) {
    this.list = list;
  }
}

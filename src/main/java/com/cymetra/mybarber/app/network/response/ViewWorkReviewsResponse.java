/*
 * Extends BaseResponse with a list of WorkComment entries behind a getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.WorkComment;

import java.util.ArrayList;

public class ViewWorkReviewsResponse extends BaseResponse {
  /**
   * Starts empty, so an unset list reads as empty, not null; setList stores the caller's list
   * itself.
   */
  private ArrayList<WorkComment> list = new ArrayList<>();

  public ArrayList<WorkComment> getList() {
    return list;
  }

  public void setList(ArrayList<WorkComment> list) {
    this.list = list;
  }
}

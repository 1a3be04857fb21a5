/*
 * Extends BaseResponse with a list of BarberComment entries behind one getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberComment;

import java.util.ArrayList;

public class GetMyBarberReviewResposne extends BaseResponse {

  /**
   * No initializer here, so getComments returns null until setComments stores a list.
   */
  private ArrayList<BarberComment> comments;

  public ArrayList<BarberComment> getComments() {
    return comments;
  }

  public void setComments(ArrayList<BarberComment> comments) {
    this.comments = comments;
  }
}

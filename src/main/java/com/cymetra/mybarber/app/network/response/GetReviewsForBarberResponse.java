/*
 * Extends BaseResponse with a list of BarberComment entries behind a getter and setter.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberComment;

import java.util.ArrayList;

public class GetReviewsForBarberResponse extends BaseResponse {
  /**
   * Starts empty, so callers can iterate without a null check unless setBarberReviews is given
   * null; the setter stores the caller's list itself.
   */
  private ArrayList<BarberComment> barberReviews = new ArrayList<>();

  public ArrayList<BarberComment> getBarberReviews() {
    return barberReviews;
  }

  public void setBarberReviews(ArrayList<BarberComment> barberReviews) {
    this.barberReviews = barberReviews;
  }
}

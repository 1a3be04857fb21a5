/*
 * Carries one BarberComment beside the BaseResponse members; a single comment object, not a list.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberComment;

/**
 * 获取我的评论数据
 */
public class GetMyReviewResponse extends BaseResponse {
  /**
   * Null until setBarberReview is called.
   */
  private BarberComment barberReview;

  public BarberComment getBarberReview() {
    return barberReview;
  }

  public void setBarberReview(BarberComment barberReview) {
    this.barberReview = barberReview;
  }
}

/*
 * Wraps a list of RecommendDetails entries on top of BaseResponse, read and replaced through one
 * getter and setter pair.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.RecommendDetails;

import java.util.ArrayList;

/**
 * 获取我的预约
 */
public class GetMyReserveListResponse extends BaseResponse {

  /**
   * Has no default, so getRecommendList returns null until setRecommendList stores a list.
   */
  private ArrayList<RecommendDetails> recommendList;

  public ArrayList<RecommendDetails> getRecommendList() {
    return recommendList;
  }

  public void setRecommendList(ArrayList<RecommendDetails> recommendList) {
    this.recommendList = recommendList;
  }
}

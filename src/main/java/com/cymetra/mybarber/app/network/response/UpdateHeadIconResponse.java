/*
 * Adds one String field to BaseResponse, read and written through its accessor pair, and null
 * until set.
 */
package com.cymetra.mybarber.app.network.response;

/**
 * 上传头像
 */
public class UpdateHeadIconResponse extends BaseResponse {
  /**
   * 头像图片id
   */
  private String headImageid;

  public String getHeadImageid() {
    return headImageid;
  }

  public void setHeadImageid(String headImageid) {
    this.headImageid = headImageid;
  }
}

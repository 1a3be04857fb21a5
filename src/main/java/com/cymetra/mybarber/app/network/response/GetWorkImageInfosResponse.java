/*
 * Extends BaseResponse with three independent values, a list of ImageInfo entries, a text string
 * and a list of integer tags, each with its own getter and setter and no link between them.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.ImageInfo;

import java.util.ArrayList;

public class GetWorkImageInfosResponse extends BaseResponse {

  /**
   * Only this field has a default; content and workTag have none and stay null until their setters
   * are called.
   */
  private ArrayList<ImageInfo> list = new ArrayList<>();
  /**
   * 作品说明
   */
  private String content;
  /**
   * 作品标签
   */
  private ArrayList<Integer> workTag;

  public ArrayList<ImageInfo> getList() {
    return list;
  }

  public void setList(ArrayList<ImageInfo> list) {
    this.list = list;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public ArrayList<Integer> getWorkTag() {
    return workTag;
  }

  public void setWorkTag(ArrayList<Integer> workTag) {
    this.workTag = workTag;
  }
}

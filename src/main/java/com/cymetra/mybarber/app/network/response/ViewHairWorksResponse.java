/*
 * Adds a WorkInfo list to BaseResponse; with no initializer, getWorks returns null until setWorks
 * stores a list.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.WorkInfo;

import java.util.ArrayList;

public class ViewHairWorksResponse extends BaseResponse {
  private ArrayList<WorkInfo> works;

  public ArrayList<WorkInfo> getWorks() {
    return works;
  }

  public void setWorks(ArrayList<WorkInfo> works) {
    this.works = works;
  }
}

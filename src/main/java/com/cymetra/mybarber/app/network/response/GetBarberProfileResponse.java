/*
 * Extends BaseResponse with a single BarberInfo value, which has no default and stays null until
 * setBarberInfo stores one.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.BarberInfo;

public class GetBarberProfileResponse extends BaseResponse {
  private BarberInfo barberInfo;

  public BarberInfo getBarberInfo() {
    return barberInfo;
  }

  public void setBarberInfo(BarberInfo barberInfo) {
    this.barberInfo = barberInfo;
  }
}

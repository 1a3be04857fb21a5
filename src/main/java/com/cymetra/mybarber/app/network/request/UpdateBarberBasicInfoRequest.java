/*
 * Wraps one BarberbasicInfo object for a basic-info update. The field holds null until
 * setBarberBasicInfo supplies a value, and after that it shares that reference.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.BarberbasicInfo;

public class UpdateBarberBasicInfoRequest extends BaseRequest {

    private BarberbasicInfo barberBasicInfo;

    public BarberbasicInfo getBarberBasicInfo() {
        return barberBasicInfo;
    }

    public void setBarberBasicInfo(BarberbasicInfo barberBasicInfo) {
        this.barberBasicInfo = barberBasicInfo;
    }
}

/*
 * Wraps one BarberInfo object for a barber-information update.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.BarberInfo;

/**
 * 申请搜寻登记更新理发师信息
 */
public class UpdateBarberInfoRequest extends BaseRequest {

    /**
     * Fixed serialization version number. Changing it stops Java serialization from reading
     * instances that were written with the current value.
     */
    private static final long serialVersionUID = -1733995794502750817L;
    private BarberInfo barberInfo;

    public BarberInfo getBarberInfo() {
        return barberInfo;
    }

    public void setBarberInfo(BarberInfo barberInfo) {
        this.barberInfo = barberInfo;
    }
}

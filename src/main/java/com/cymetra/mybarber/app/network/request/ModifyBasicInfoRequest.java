/*
 * Wraps one AccountBasicInfo for a basic-info change.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.AccountBasicInfo;

/**
 * app修改基本信息
 */
public class ModifyBasicInfoRequest extends BaseRequest {

    /**
     * The field is null until set. The setter keeps the reference it is given, so later changes to
     * that object show through the getter.
     */
    private AccountBasicInfo barberAccountInfo;

    public AccountBasicInfo getBarberAccountInfo() {
        return barberAccountInfo;
    }

    public void setBarberAccountInfo(AccountBasicInfo barberAccountInfo) {
        this.barberAccountInfo = barberAccountInfo;
    }
}

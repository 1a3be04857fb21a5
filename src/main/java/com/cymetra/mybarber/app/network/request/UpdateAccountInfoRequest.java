/*
 * Carries one AccountInfo object for an account update.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.AccountInfo;

/**
 * 下发账户信息
 */
public class UpdateAccountInfoRequest extends BaseRequest {

    /**
     * The field starts with a fresh AccountInfo, so getInfo never returns null unless setInfo is
     * passed null.
     */
    private AccountInfo info = new AccountInfo();

    public AccountInfo getInfo() {
        return info;
    }

    public void setInfo(AccountInfo info) {
        this.info = info;
    }
}

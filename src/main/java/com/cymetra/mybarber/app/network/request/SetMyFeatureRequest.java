/*
 * Sends one account's personal feature settings as a single MyFeature object.
 */
package com.cymetra.mybarber.app.network.request;

import com.cymetra.mybarber.app.network.model.MyFeature;

public class SetMyFeatureRequest extends BaseRequest {

    /**
     * 请求用户特征的用户ID
     */
    private long accountId;
    /**
     * 用户提交的个性设置
     */
    private MyFeature features;

    /**
     * accountId is a primitive long that reads 0 when unset, while features stays null until
     * setFeatures is called.
     */
    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public MyFeature getFeatures() {
        return features;
    }

    public void setFeatures(MyFeature features) {
        this.features = features;
    }
}

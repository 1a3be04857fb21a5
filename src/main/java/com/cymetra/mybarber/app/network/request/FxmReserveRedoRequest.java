/*
 * Carries a single recommendation id, a primitive long that reads 0 until it is set.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 我要预约
 */
public class FxmReserveRedoRequest extends BaseRequest{

    private long recommendId;

    public long getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(long recommendId) {
        this.recommendId = recommendId;
    }
}

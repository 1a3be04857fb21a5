/*
 * Holds the account, barber and recommendation ids for a reserve-order call. It is built on the
 * library base request rather than the same-package one.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * Extends com.cymetra.app.lib.net.BaseRequest, not the same-package BaseRequest that the sibling
 * requests use.
 */
public class CallForReserveOrderRequest extends com.cymetra.app.lib.net.BaseRequest{
    /**
     * All three ids are primitive longs, so an id that is never set reads as 0 rather than null.
     */
    private long accountId;
    private long barberId;
    private long recommendId;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getBarberId() {
        return barberId;
    }

    public void setBarberId(long barberId) {
        this.barberId = barberId;
    }

    public long getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(long recommendId) {
        this.recommendId = recommendId;
    }
}

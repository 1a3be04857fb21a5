/*
 * Pairs the account that gives the like with the barber who receives it.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 用户点赞理发师
 */
public class LikeBarberRequest extends BaseRequest {
    /**
     * Both ids are boxed Longs and stay null until their setters run.
     */
    private Long barberId;
    private Long accountId;

    public Long getBarberId() {
        return barberId;
    }

    public void setBarberId(Long barberId) {
        this.barberId = barberId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }
}

/*
 * Carries the barber id whose attention is removed; the id is a primitive long that defaults to 0.
 */
package com.cymetra.mybarber.app.network.request;

public class DeleteAttentionRequest extends BaseRequest {
    private long barberId;

    public long getBarberId() {
        return barberId;
    }

    public void setBarberId(long barberId) {
        this.barberId = barberId;
    }
}

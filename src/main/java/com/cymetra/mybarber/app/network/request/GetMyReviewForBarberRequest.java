/*
 * Carries the id of the barber whose review by the caller is fetched; the id defaults to 0.
 */
package com.cymetra.mybarber.app.network.request;

public class GetMyReviewForBarberRequest extends BaseRequest{
    private long barberId;

    public long getBarberId() {
        return barberId;
    }

    public void setBarberId(long barberId) {
        this.barberId = barberId;
    }
}

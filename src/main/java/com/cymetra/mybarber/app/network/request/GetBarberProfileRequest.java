/*
 * Carries the id of the barber whose profile is requested; the id is a boxed Long and is null
 * until set.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 查看理发师信息
 */
public class GetBarberProfileRequest extends BaseRequest {

    private Long barberId;

    public Long getBarberId() {
        return barberId;
    }

    public void setBarberId(Long barberId) {
        this.barberId = barberId;
    }
}

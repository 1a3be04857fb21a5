/*
 * Pages through one barber's reviews using a start time, a direction and an offset.
 */
package com.cymetra.mybarber.app.network.request;

public class GetReviewsForBarberRequest extends BaseRequest {
    /**
     * Every field here is primitive, so an unset barber id, direction, offset or start time reads
     * as 0 rather than null.
     */
    private long barberId;
    private int direction;
    private int offSet;
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getOffSet() {
        return offSet;
    }

    public void setOffSet(int offSet) {
        this.offSet = offSet;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public long getBarberId() {
        return barberId;
    }

    public void setBarberId(long barberId) {
        this.barberId = barberId;
    }
}

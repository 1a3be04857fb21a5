/*
 * Pages through one barber's works, filtered by hair type and windowed by start and offset.
 */
package com.cymetra.mybarber.app.network.request;

/**用户查看理发师作品列表
 */
public class ViewBarberworksRequest extends BaseRequest {

    /**
     * barberId is boxed and stays null until set, while hairType, start and offset are ints that
     * read 0 when unset.
     */
    private Long barberId;
    private int hairType;
    private int start;
    private int offset;
    /**
     * Set explicitly to 0, which matches the int default, so isOwner reads 0 unless setIsOwner
     * changes it.
     */
    private int isOwner = 0;

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getHairType() {
        return hairType;
    }

    public void setHairType(int hairType) {
        this.hairType = hairType;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Long getBarberId() {
        return barberId;
    }

    public void setBarberId(Long barberId) {
        this.barberId = barberId;
    }
}

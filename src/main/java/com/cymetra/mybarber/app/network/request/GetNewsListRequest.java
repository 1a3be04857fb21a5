/*
 * Pages through news of one type from a start time, with direction and offset shaping the page.
 */
package com.cymetra.mybarber.app.network.request;

public class GetNewsListRequest extends BaseRequest {

    private int newstype;
    /**
     * Only starttime is boxed, so it stays null when unset, while newstype, direction and offset
     * are ints that default to 0.
     */
    private Long starttime;
    private int direction;
    private int offset;

    public int getNewstype() {
        return newstype;
    }

    public void setNewstype(int newstype) {
        this.newstype = newstype;
    }

    public Long getStarttime() {
        return starttime;
    }

    public void setStarttime(Long starttime) {
        this.starttime = starttime;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}

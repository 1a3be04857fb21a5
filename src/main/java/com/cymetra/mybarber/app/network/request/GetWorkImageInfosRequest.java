/*
 * Carries the id of the work whose image information is requested; the id is a boxed Long and is
 * null until set.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 获取对应作品的图片信息
 */
public class GetWorkImageInfosRequest extends BaseRequest {

    private Long workId;

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }
}

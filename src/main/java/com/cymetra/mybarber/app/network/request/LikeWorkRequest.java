/*
 * Identifies a liked work by its work id plus an image id.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 用户喜欢作品
 */
public class LikeWorkRequest extends BaseRequest {
    /**
     * Both fields are reference types, so either one may be null when it has not been set.
     */
    private String imageId;
    private Long workId;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public Long getWorkId() {
        return workId;
    }

    public void setWorkId(Long workId) {
        this.workId = workId;
    }
}

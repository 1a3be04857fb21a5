/*
 * Names a work to delete by its id and its type, together with its image mapping id.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 删除作品的请求内容
 */
public class DeleteWorkRequest extends BaseRequest {

    /**
     * 图片地址映射id
     */
    private String imageId;
    /**
     * 要删除的作品id
     */
    private long workId;
    /**
     * 作品类型
     */
    private int workType;

    /**
     * imageId stays null when unset, while workId and workType are primitives that fall back to 0.
     */
    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }
}

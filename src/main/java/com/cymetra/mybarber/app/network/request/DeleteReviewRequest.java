/*
 * Names a review to delete by its id and its type, together with its image mapping id.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 删除评论的请求内容
 */
public class DeleteReviewRequest extends BaseRequest {

    /**
     * 图片地址映射id
     */
    private String imageId;
    /**
     *要删除的评论的id
     */
    private long reviewId;
    /**
     *删除的评论的评论类型
     */
    private int reviewType;

    /**
     * imageId is a String and stays null if never set, while reviewId and reviewType are
     * primitives that default to 0.
     */
    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public int getReviewType() {
        return reviewType;
    }

    public void setReviewType(int reviewType) {
        this.reviewType = reviewType;
    }

    public long getReviewId() {
        return reviewId;
    }

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }
}

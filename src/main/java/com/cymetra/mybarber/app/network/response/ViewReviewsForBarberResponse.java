package com.cymetra.mybarber.app.network.response;

/**
 * 获取理发师的评论数据
 */
public class ViewReviewsForBarberResponse extends BaseResponse {
}

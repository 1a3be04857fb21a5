package com.cymetra.mybarber.app.network.request;

/**
 * 理发师查看自己的评论
 */
public class ViewReviewsForBarberRequest extends BaseRequest{
}

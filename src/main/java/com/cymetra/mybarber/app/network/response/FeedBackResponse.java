package com.cymetra.mybarber.app.network.response;

/**
 * 反馈
 */
public class FeedBackResponse extends BaseResponse {
}

package com.cymetra.mybarber.app.network.response;

/**
 * 获取粉丝列表
 */
public class ViewMyFansResponse extends BaseResponse {
}

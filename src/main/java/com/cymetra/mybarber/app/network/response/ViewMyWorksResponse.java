package com.cymetra.mybarber.app.network.response;

/**
 * 获取我的作品集
 */
public class ViewMyWorksResponse extends BaseResponse {
}

package com.cymetra.mybarber.app.network.request;

/**
 * app个人中心显示我的作品
 */
public class ViewMyWorksRequest extends BaseRequest {
}

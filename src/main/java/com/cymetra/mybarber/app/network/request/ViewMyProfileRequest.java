package com.cymetra.mybarber.app.network.request;

/**
 * 查看自己的信息
 */
public class ViewMyProfileRequest extends BaseRequest {
}

package com.cymetra.mybarber.app.network.request;

/**
 * 《我的粉丝》
 * 理发师查看自己的粉丝
 */
public class ViewLikesForBarberRequest extends BaseRequest {
}

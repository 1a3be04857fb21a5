package com.cymetra.mybarber.app.network.request;

/**
 * 理发师查看个人作品
 */
public class ViewBarberWorkListRequest extends BaseRequest {
}

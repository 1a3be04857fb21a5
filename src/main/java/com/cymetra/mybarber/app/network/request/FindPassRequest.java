package com.cymetra.mybarber.app.network.request;

/**
 * 找回密码
 */
public class FindPassRequest extends BaseRequest{
}

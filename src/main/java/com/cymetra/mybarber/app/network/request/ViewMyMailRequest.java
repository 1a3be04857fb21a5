package com.cymetra.mybarber.app.network.request;

/**
 * 收信
 */
public class ViewMyMailRequest extends BaseRequest{
}

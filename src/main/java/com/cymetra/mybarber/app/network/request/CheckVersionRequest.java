package com.cymetra.mybarber.app.network.request;

/**
 * 所有发起检查版本更新的体统
 */
public class CheckVersionRequest extends BaseRequest{
}

package com.cymetra.app.lib.net;

/**
 * 请求基类
 * */
public class BaseRequest {
}

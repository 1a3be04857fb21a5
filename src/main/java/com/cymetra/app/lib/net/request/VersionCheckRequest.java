package com.cymetra.app.lib.net.request;

import com.cymetra.app.lib.net.BaseRequest;

/**
 * 版本检测
 * */
public class VersionCheckRequest extends BaseRequest {

}

package com.cymetra.mybarber.app.network.request;

/**
 * 查看历史发型中父类那部分内容
 */
public class ViewQualityHairsRequest extends BaseRequest {
}

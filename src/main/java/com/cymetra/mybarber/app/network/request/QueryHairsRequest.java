package com.cymetra.mybarber.app.network.request;

/**
 * 查询符合历史发型的信息
 */
public class QueryHairsRequest extends BaseRequest {
}

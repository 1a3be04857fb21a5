package com.cymetra.mybarber.app.network.response;

/**
 * 理发师排序
 */
public class SortBarbersResponse extends BaseResponse {
}

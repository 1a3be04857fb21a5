package com.cymetra.mybarber.app.network.request;

/**
 * 对理发师进行排序
 */
public class SortBarbersRequest extends BaseRequest {
}

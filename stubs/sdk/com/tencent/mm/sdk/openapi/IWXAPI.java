/*
 * Stand-in for the WeChat open SDK's API (com.tencent.mm.sdk.openapi.IWXAPI), which no registry
 * serves. There is no WeChat client here.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}

/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), which no
 * registry serves. The API it makes finds no WeChat client: registerApp and sendReq answer false
 * and nothing is sent, until a test puts a client there with installForTest; nothing in the app
 * calls that hook. Then registerApp keeps the app id and sendReq the request, for the test to see.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	static boolean installed = false;
	/** With a client there: the app id registered last and the request sent last. */
	public static String registeredAppId;
	public static SendMessageToWX.Req sentReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				if (installed) {
					registeredAppId = appId;
				}
				return installed;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (installed) {
					sentReq = req;
				}
				return installed;
			}
		};
	}

	/** Test hook: whether a WeChat client is there; forgets what was registered and sent. */
	public static void installForTest(boolean isInstalled) {
		installed = isInstalled;
		registeredAppId = null;
		sentReq = null;
	}
}

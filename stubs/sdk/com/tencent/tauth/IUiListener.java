/*
 * Stand-in for the Tencent QQ SDK's sign-in listener (com.tencent.tauth.IUiListener), which no
 * registry serves.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}

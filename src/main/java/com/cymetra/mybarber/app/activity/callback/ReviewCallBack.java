/*
 * Callback passing a position, a clicked view id and an integer type.
 */
package com.cymetra.mybarber.app.activity.callback;

public interface ReviewCallBack {
	void call(int position, int viewId, int type);
}

/*
 * Callback carrying a clicked view id with a position, optionally nested in a list.
 */
package com.cymetra.mybarber.app.activity.callback;

public interface CallBack {
	void call(int position, int viewId);
	void call(int listPosition, int position, int viewId);
}

/*
 * Callback that receives an action name and a JSON string.
 */
package com.cymetra.app.lib.task;

public interface ICallBack<T> {

	/**
	 * 回调
	 *
	 */
	public void callBack(String action, String json);
}

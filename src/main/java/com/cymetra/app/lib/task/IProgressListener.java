/*
 * Listener told each time an integer progress value changes.
 */
package com.cymetra.app.lib.task;

public interface IProgressListener {

	/**
	 * 进度改变
	 * @param progress
	 */
	public void onProgressChanged(int progress);
}

/*
 * Declares one callback, taking a boolean flag, for dialog handling.
 */
package com.cymetra.mybarber.app.activity.port;

public interface BaseActivityPort {
	
	/**
	 * 选择是否显示对话框
	 * 
	 * @param isDialog
	 */
	public void cancelDialog(boolean isDialog);
}

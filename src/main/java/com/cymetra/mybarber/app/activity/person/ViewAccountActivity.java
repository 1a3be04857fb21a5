/*
 * Screen that only runs the base activity's creation and sets no layout of its own.
 */
package com.cymetra.mybarber.app.activity.person;

import android.os.Bundle;

import com.cymetra.mybarber.app.activity.BaseActivity;

/**
 * 查看账户信息
 *
 */
public class ViewAccountActivity extends BaseActivity{

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}

/*
 * Screen with no layout or behaviour of its own beyond BaseActivity's onCreate.
 */
package com.cymetra.mybarber.app.activity;

import android.os.Bundle;

public class BarberManagerActivity extends BaseActivity{
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

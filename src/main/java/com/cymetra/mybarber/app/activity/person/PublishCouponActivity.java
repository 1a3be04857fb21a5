/*
 * Placeholder screen that only runs BaseActivity's onCreate and sets no layout.
 */
package com.cymetra.mybarber.app.activity.person;

import android.os.Bundle;

import com.cymetra.mybarber.app.activity.BaseActivity;

//发布优惠
public class PublishCouponActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}

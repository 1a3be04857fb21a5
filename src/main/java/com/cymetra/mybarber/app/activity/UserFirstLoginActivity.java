/*
 * Shows the first-login layout. Its toMain click handler saves "first_use" as true in shared
 * preferences, opens MainTabActivity and closes this screen.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;

/**
 * 用户第一次登录
 * 
 */
public class UserFirstLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_first_login);
	}
	
	public void toMain(View v){
		Intent intent = new Intent(this,MainTabActivity.class);
		SharedPreferencesUtils.putBoolean(UserFirstLoginActivity.this,"first_use",true); 
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from MainTabActivity does not
		// return here.
		finish();
	}

}

/*
 * Common base for the app's screens, built on ActivityGroup. It keeps the current screen in the
 * static context, set in onCreate and onResume and cleared in onDestroy. It hides the keyboard on
 * entry, reports resume and pause to MobclickAgent, and makes back on six tab-root screens stop
 * the whole app. A screen can also be marked through setFinish so that it finishes at its next
 * resume.
 */
package com.cymetra.mybarber.app.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.port.BaseActivityPort;
import com.umeng.analytics.MobclickAgent;
import com.eltalor.util.AndroidUtil;

public  abstract class BaseActivity extends ActivityGroup implements
		BaseActivityPort {
	protected  TextView textTitle;
 public  String Tag;
 public  static Activity context;

 protected void onCreate(Bundle savedInstanceState) {
	 	context=this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
		// Tag holds the runtime subclass's simple name, which onBackPressed compares against.
		Tag = getClass().getSimpleName();

	}

 @Override
 public void onBackPressed() { 
	 // The match is on class name, ignoring case, so renaming one of these classes quietly gives
	 // it normal back behaviour.
	 if (Tag.equalsIgnoreCase("IndexActivity") || Tag.equalsIgnoreCase("PersonActivity2") 
			 || Tag.equalsIgnoreCase("PublishActivity") || Tag.equalsIgnoreCase("FindHairTypeActivity") 
			 || Tag.equalsIgnoreCase("FindBarberActivity") || Tag.equalsIgnoreCase("InformationActivity")) {
	    	AndroidUtil.stopApplication(this);
		}else {
			super.onBackPressed();
		}
  }
	protected void onResume() {
		context=this;
		super.onResume();
		MobclickAgent.onResume(this);
		// A screen marked with setFinish(true) closes as soon as it returns to the foreground.
		if (isFinish) {
			finish();
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared reference even if another screen has already replaced it.
		context=null;
	}

	public boolean isFinish=false;
 public void setFinish(boolean flag){
		isFinish=flag;
	}
 public void cancelDialog(boolean cancelableDialog) {
	}
	public void switchToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public void toLogin(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("flag", 0);
		startActivity(intent);
	}


	protected void closeInput(Activity context) {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		boolean isOpen = imm.isActive();
		if (isOpen) {
			// getCurrentFocus is taken from the activity passed in, not necessarily this one.
			imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	
	}
	public void back(View view) {
		finish();
	}
}

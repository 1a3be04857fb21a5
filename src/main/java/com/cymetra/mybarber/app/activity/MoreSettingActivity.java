/*
 * Settings screen whose buttons start a version check, open feedback or show an about dialog.
 * While it is alive it publishes itself in the static mContext, which AppVersionService reads.
 */
package com.cymetra.mybarber.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.more.FeedBackActivity;
import com.cymetra.mybarber.app.service.AppVersionService;

/**
 * 设置: check for a new version, feedback, about.
 */
public class MoreSettingActivity extends BaseActivity {
	/** Read by AppVersionService for its dialogs; null when the screen is gone. */
	public static Context mContext;
	private String versionName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_setting);
		// Set before any check can start and cleared in onDestroy, so the service never sees a
		// finished activity.
		mContext = this;
		try {
			// If the lookup fails, versionName stays "" both in the version text and in the about
			// dialog.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText(versionName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext = null;
	}

	public void checkVersion(View view) {
		Intent intent = new Intent(this, AppVersionService.class);
		// Flag 1 here, where MainTabActivity starts the same service with flag 0.
		intent.putExtra("flag", 1);
		startService(intent);
	}

	public void feedback(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	public void about(View view) {
		new AlertDialog.Builder(this).setTitle(R.string.about)
				.setMessage(getString(R.string.app_name) + " " + versionName)
				.setPositiveButton("确定", null).show();
	}
}

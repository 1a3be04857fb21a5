/*
 * Picks the first screen at start-up and, when auto login is on, sends the stored login again in
 * the background. onCreate registers LoginReceiver on the application context, posts
 * loginBroadcast and then starts the next screen and finishes right away, so the reply arrives
 * after this activity is gone. When the reply reports success, LoginReceiver fills the static
 * login fields of BarberApplication that the rest of the app reads.
 */
package com.cymetra.mybarber.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.LoginRequest;
import com.cymetra.mybarber.app.network.response.LoginResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.cymetra.mybarber.app.util.MyUtil;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;

/**
 * 启动画面: logs in again with the stored account when "auto_login" is set, then opens the intro
 * (a new version), the first guide (a first use) or the main tabs.
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		if (SharedPreferencesUtils.getBoolean(this, SharedPreferencesUtils.AutoLogin)) {
			// Registered on the application context rather than on this activity, because the
			// activity finishes before the reply comes. Only senders holding
			// HttpNetService.PERMISSION reach it, and only with action "1zx".
			getApplicationContext().registerReceiver(new LoginReceiver(), new IntentFilter("1zx"), HttpNetService.PERMISSION, null);
			// Posted, so that HttpNetService, which the application starts, is listening first.
			new Handler().post(new Runnable() {
				public void run() {
					loginBroadcast();
				}
			});
		}
		// Read before the branch below, which uses it both to pick the intro flag and to choose
		// between the guide and the main tabs.
		boolean firstUse = SharedPreferencesUtils.getBoolean(this, SharedPreferencesUtils.FIRST_USING);
		Intent intent;
		// An installed version above the stored one opens the intro. For example, installed 12
		// against stored 11 gives the intro with flag 2 when FIRST_USING is true and flag 1 when
		// it is false.
		if (MyUtil.getVersion(this) > SharedPreferencesUtils.getInt(this, SharedPreferencesUtils.CurrentVersionCode)) {
			intent = new Intent(this, AppIntroductionActivity.class);
			intent.putExtra("flag", firstUse ? 2 : 1);
		} else if (!firstUse) {
			intent = new Intent(this, FirstGuideActivity.class);
		} else {
			intent = new Intent(this, MainTabActivity.class);
		}
		startActivity(intent);
		// The activity ends at once, but the receiver lives on the application context, so the
		// login reply is still handled.
		finish();
	}

	/** The "1" request LoginActivity sends, with the stored account. */
	private void loginBroadcast() {
		Context ctx = getApplicationContext();
		LoginRequest request = new LoginRequest();
		request.setAccount(SharedPreferencesUtils.getString(ctx, SharedPreferencesUtils.LoginAccount));
		request.setPassword(SharedPreferencesUtils.getString(ctx, SharedPreferencesUtils.LoginPassword));
		request.setType(SharedPreferencesUtils.getInt(ctx, SharedPreferencesUtils.UserType));
		request.setSource(SharedPreferencesUtils.getInt(ctx, SharedPreferencesUtils.LoginSource));
		request.setAppVersion("android_" + MyUtil.getVersion(ctx));
		Intent intent = new Intent(HttpNetService.ServiceFilter);
		intent.setPackage(ctx.getPackageName());
		// The request rides in the broadcast as an HttpConnRunnable under HTTP_POOL_PARAM_KEYWORD.
		// setPackage above keeps the broadcast inside this app.
		intent.putExtra(HttpNetService.HTTP_POOL_PARAM_KEYWORD, new HttpConnRunnable(ctx, 0, "1", request));
		ctx.sendBroadcast(intent);
	}

	/** Fills BarberApplication as LoginActivity does; lives on the application context. */
	private static class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means only one reply is handled and the receiver does not stay
			// on the application context.
			context.unregisterReceiver(this);
			LoginResponse response = new Gson().fromJson(intent.getStringExtra("Result"), LoginResponse.class);
			// A missing "Result" extra parses to null. That case, or any code other than "0",
			// leaves every BarberApplication field as it was.
			if (response != null && response.getCode().equals("0")) {
				BarberApplication.password = SharedPreferencesUtils.getString(context, SharedPreferencesUtils.LoginPassword);
				// On success the reply's info carries the uid, not a failure text.
				BarberApplication.uid = response.getInfo();
				BarberApplication.isLogin = true;
				BarberApplication.accountInfo = response.getAccount();
				BarberApplication.account = BarberApplication.accountInfo.getAccount();
				BarberApplication.type = BarberApplication.accountInfo.getAccountType();
				// Only a login whose stored source is 2 also gets a Tencent instance in
				// BarberApplication.mTencent.
				if (SharedPreferencesUtils.getInt(context, SharedPreferencesUtils.LoginSource) == 2) {
					BarberApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
				}
			}
		}
	}
}

/*
 * First-run screen that lets the user browse as a guest, pick a user or manager role panel, go to
 * the app's own register or login screens, or log in through Sina Weibo (ShareSDK) or QQ (Tencent
 * SDK). The third-party paths set account and source, then loginBroadcast wraps a LoginRequest in
 * an HttpConnRunnable, sends it as a broadcast limited to this package and shows a progress dialog
 * through the handler. The reply arrives as a "1zx" broadcast at MyReceiver, which is registered
 * only between onResume and onPause. On code "0" the receiver fills the BarberApplication globals
 * and preferences and opens MainTabActivity. A third-party login that fails goes on to
 * ThirdPartRegActivity instead.
 */
package com.cymetra.mybarber.app.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.more.RegisterActivity;
import com.cymetra.mybarber.app.activity.more.ThirdPartRegActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.LoginRequest;
import com.cymetra.mybarber.app.network.response.LoginResponse;
import com.cymetra.mybarber.app.util.MyUtil;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstGuideActivity extends BaseActivity implements PlatformActionListener{
	
	/**
	 * Registered in onResume and unregistered in onPause, so a reply that arrives while this
	 * screen is paused does not reach it.
	 */
	private MyReceiver receiver=new MyReceiver();
	private IntentFilter filter=new IntentFilter();
	private LinearLayout layoutCheck,layoutRegister,layoutManager;
	private ProgressDialog dialog;
	private String oldsuid;
	private String suid;
	/**
	 * Message 0 creates a dialog only when none is showing, so repeated login taps do not stack
	 * dialogs. Cancelling it nulls the field, so the next attempt builds a new one.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				if(dialog==null||!dialog.isShowing()){
					dialog=new ProgressDialog(FirstGuideActivity.this);
					dialog.setMessage("登录中，请稍后");
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface inter) {
							dialog.dismiss();
							dialog=null;
						}
					});
					dialog.show();
				}
				break;
			}
		};
	};
	private String account="";
	private String password="";
	private int type=0;
	private int source=0;   // 0 for fxm, 1 for weibo, 2 for qq 
	private long uid=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_guide_activity);
		this.initView();
		// Must run before weiboLogin calls ShareSDK.getPlatform. It is paired with stopSDK in
		// onDestroy.
		ShareSDK.initSDK(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	
	private void initView(){
		layoutCheck=(LinearLayout) findViewById(R.id.layoutCheck);
		layoutRegister=(LinearLayout) findViewById(R.id.layoutRegister);
		layoutManager=(LinearLayout) findViewById(R.id.layoutManager);
		// At first only the role chooser (layoutCheck) is visible. The other two panels slide in
		// through toRegister, toManagerRegister and proceed.
		layoutRegister.setVisibility(View.GONE);
		layoutManager.setVisibility(View.GONE);
	}
	
	/**
	 * Both this handler and checkSex finish after starting the next screen, so Back does not
	 * return here.
	 */
	public void justSee(View view){
		Intent intent=new Intent(this,UserFirstLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void checkSex(View view){
		Intent intent=new Intent(this,UserFirstLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void toRegister(View view){
		layoutRegister.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
		layoutRegister.setVisibility(View.VISIBLE);
		layoutCheck.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
		layoutCheck.setVisibility(View.GONE);
		// Role 1 marks an ordinary user and toManagerRegister stores 2. A successful login later
		// overwrites the value with the server's account type.
		SharedPreferencesUtils.putInt(this, "user_type", 1);
	}
	
	public void toManagerRegister(View view){
		layoutManager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
		layoutManager.setVisibility(View.VISIBLE);
		layoutCheck.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
		layoutCheck.setVisibility(View.GONE);
		SharedPreferencesUtils.putInt(this, "user_type", 2);
	}
	
	/**
	 * Swaps the manager panel for the register panel and leaves user_type at the 2 set earlier.
	 */
	public void proceed(View view){
		layoutRegister.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
		layoutRegister.setVisibility(View.VISIBLE);
		layoutManager.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
		layoutManager.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		filter.addAction("1zx");
		// The broadcast permission means only senders holding HttpNetService.PERMISSION can reach
		// the receiver.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This must stay paired with the registration in onResume, because Android throws
		// IllegalArgumentException when a receiver that is not registered is unregistered.
		unregisterReceiver(receiver);
	}

	public void weiboLogin(View view){
		Platform plat=ShareSDK.getPlatform(this,SinaWeibo.NAME);
		if (plat != null) {
			// An already authorised platform reuses its stored user id at once. Otherwise showUser
			// starts authorisation, and onComplete below continues the same way.
			if (plat.isValid()) {
				source=1;
				account=plat.getDb().getUserId();
				SharedPreferencesUtils.putInt(this, "login_source", source);
				loginBroadcast();
			} else{
				plat.setPlatformActionListener(this);
				plat.showUser(null);
			}
		}
		// Set whatever the outcome, even when the platform is null.
		SharedPreferencesUtils.putBoolean(this, "first_use", true);
	}
	
	public void qqLogin(View view){
		// The instance is kept on the application so onActivityResult can forward SDK results to
		// it.
		BarberApplication.mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		IUiListener listener=new BaseUiListener();
		oldsuid=SharedPreferencesUtils.getString(this, "qq_openid");
		suid=SharedPreferencesUtils.getString(this, "qq_open_id");
		String access_token=SharedPreferencesUtils.getString(this, "qq_access_token");
		String expires_in=SharedPreferencesUtils.getString(this, "qq_expires_in");
		// If any cached credential is missing, an interactive login is forced. Otherwise the saved
		// session is restored, and it falls back to login only if that session is no longer valid.
		if(suid.equals("")||access_token.equals("")||expires_in.equals("")){
			BarberApplication.mTencent.login(this, "get_user_info,get_simple_userinfo,get_user_profile", listener);
		}else {
			BarberApplication.mTencent.setOpenId(suid);
			BarberApplication.mTencent.setAccessToken(access_token, expires_in);
			if(!BarberApplication.mTencent.isSessionValid()){
				BarberApplication.mTencent.login(this, "get_user_info,get_simple_userinfo,get_user_profile", listener);
			} else {
				suid=BarberApplication.mTencent.getOpenId();
				account=suid;
				source=2;
				SharedPreferencesUtils.putInt(this, "login_source", source);
				loginBroadcast();
			}
		}
		SharedPreferencesUtils.putBoolean(this, "first_use", true);
	}
	
	private class BaseUiListener implements IUiListener{
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}
		/**
		 * Caches openid, token and expiry under the keys qqLogin reads, so a later tap can skip
		 * the interactive login while the session stays valid. If the JSON lacks a field, nothing
		 * is sent and no dialog appears.
		 */
		protected void doComplete(JSONObject values) {
			try {
				source=2;
				SharedPreferencesUtils.putInt(FirstGuideActivity.this, "login_source", source);
				suid=values.getString("openid");
				String access_token=values.getString("access_token");
				String expires_in=values.getString("expires_in");
				account=suid;
				BarberApplication.mTencent.setOpenId(suid);
				BarberApplication.mTencent.setAccessToken(access_token, expires_in);
				SharedPreferencesUtils.putString(FirstGuideActivity.this, "qq_access_token", access_token);
				SharedPreferencesUtils.putString(FirstGuideActivity.this, "qq_expires_in", expires_in);
				SharedPreferencesUtils.putString(FirstGuideActivity.this, "qq_open_id", suid);
				loginBroadcast();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(FirstGuideActivity.this, "onError:"+"code:"+e.errorCode+", msg:"+e.errorMessage+", detail:"+e.errorDetail, Toast.LENGTH_LONG).show();	
		}

		@Override
		public void onCancel() {
		}
	};
	
	public void fxmRegister(View view){
		Intent intent=new Intent(this,RegisterActivity.class);
		intent.putExtra("flag",1);
		startActivity(intent);
		finish();
	}
	
	public void fxmLogin(View view){
		Intent intent=new Intent(this,LoginActivity.class);
		intent.putExtra("flag", 1);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Sends the request as a broadcast with the HttpConnRunnable parcelled under
	 * "HttpPoolParamFxmKey". setPackage keeps it inside this app. The progress dialog opens only
	 * after sending.
	 */
	private void loginBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		LoginRequest lRequest=new LoginRequest();
		lRequest.setAccount(account);
		lRequest.setPassword(password);
		lRequest.setType(type);
		lRequest.setSource(source);
		lRequest.setOldAccount(oldsuid);
		// For example, a version string "2.1" gives "android_2.1".
		lRequest.setAppVersion("android_"+MyUtil.getVersion(this));
		HttpConnRunnable connRunnable=new HttpConnRunnable(this, 0, "1", lRequest);
		Bundle data = new Bundle();
		data.putParcelable("HttpPoolParamFxmKey", connRunnable);
		intent.putExtras(data);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		handler.sendEmptyMessage(0);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("1zx")){
				// The dialog is dismissed before parsing, so any reply closes it, including a
				// malformed one.
				if (dialog != null&&dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				 }
				String result = intent.getStringExtra("Result");
				LoginResponse loginResponse = null;
				try { 
					// Malformed JSON returns silently with no message. A missing "Result" extra
					// makes Gson return null, which leads to the failure toast below.
					loginResponse = new Gson().fromJson(result, LoginResponse.class);
				} catch (Exception e) {
					return;
				}
				if(loginResponse==null){
					String ss = "登录失败。";
					Toast.makeText(context, ss, Toast.LENGTH_LONG).show();
				} else {
					// getInfo carries the uid on success and the failure reason otherwise.
					if (loginResponse.getCode().equals("0")) {
						String ss = "登录成功。";
						BarberApplication.password = password;
						BarberApplication.uid = loginResponse.getInfo();
						BarberApplication.isLogin = true;
						BarberApplication.accountInfo = loginResponse.getAccount();
						BarberApplication.account = BarberApplication.accountInfo.getAccount();
						BarberApplication.type = BarberApplication.accountInfo.getAccountType();
						SharedPreferencesUtils.putString(FirstGuideActivity.this, "login_account", account);
						SharedPreferencesUtils.putString(FirstGuideActivity.this, "login_password", password);
						// Replaces the role chosen on the guide panels with the account type the
						// server reports.
						SharedPreferencesUtils.putInt(FirstGuideActivity.this, "user_type", BarberApplication.accountInfo.getAccountType());
						SharedPreferencesUtils.putBoolean(FirstGuideActivity.this, "auto_login", true);
						Intent itt = new Intent(FirstGuideActivity.this, MainTabActivity.class);
						startActivity(itt);
						Toast.makeText(context, ss, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						 // A nonzero source means a Weibo or QQ login. Its rejection sends the
						 // third-party id on to registration as "uid" rather than showing an
						 // error.
						 if(source!=0){
							Intent it=new Intent(FirstGuideActivity.this,ThirdPartRegActivity.class);
							it.putExtra("uid", account);
							it.putExtra("flag", 1);
							startActivity(it);
							finish();
						} else {
							String ss = "登录失败。\n失败原因：" + loginResponse.getInfo();
							Toast.makeText(context, ss, Toast.LENGTH_LONG).show();
						}	
					}
				}
			}
		}
	}

	/**
	 * Forwards activity results to the Tencent SDK, which is how BaseUiListener receives the
	 * outcome of an interactive QQ login.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (BarberApplication.mTencent != null) {
			BarberApplication.mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel(Platform plat, int arg1) {
	}

	/**
	 * Called after Weibo authorisation succeeds. It repeats the already-valid branch of
	 * weiboLogin.
	 */
	@Override
	public void onComplete(Platform plat, int arg1,HashMap<String, Object> map) {
		source=1;
		account=plat.getDb().getUserId();
		SharedPreferencesUtils.putInt(this, "login_source", source);
		loginBroadcast();
	}

	@Override
	public void onError(Platform plat, int arg1, Throwable arg2) {
	}
	
}

/*
 * Signs a user in, either with an account and password typed on the screen or through a
 * third-party sign-in (Sina Weibo via ShareSDK, or QQ via the Tencent SDK). Every path ends in
 * loginBroadcast, which hands a LoginRequest to the network service as a broadcast. The reply
 * comes as a broadcast to MyReceiver, which is registered only between onResume and onPause. On
 * success the receiver fills BarberApplication's session fields and SharedPreferences; on failure
 * it shows the reason or, for a third-party source, opens ThirdPartRegActivity. The fields
 * account, password, type and source are shared state that each path sets before loginBroadcast
 * reads them.
 */
package com.cymetra.mybarber.app.activity.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.FirstGuideActivity;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.R;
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
import com.eltalor.util.AndroidUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/***用户登陆
 * 
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener{
	private MyReceiver receiver = new MyReceiver();;
	private EditText etAccount;
	private EditText etPassword;
	private IntentFilter filter = new IntentFilter();;
	private String account = "";
	private String password = "";
	/**
	 * The value is sent with the request and stored under user_type: 0 normal user, 1 barber, 2
	 * shop, matching the radio buttons handled in onClick.
	 */
	private int type = 0;//帐号类型，默认普通用户
	private ProgressDialog dialog;
	private final int mainTabNum = 3;
	private RadioButton radioButtonNormal;
	private RadioButton radioButtonBarber;//美发师
	private RadioButton radioButtonShop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("登陆");
		// A non-zero flag makes a successful login open MainTabActivity, and makes back go to
		// FirstGuideActivity instead of simply closing.
		flag = getIntent().getIntExtra("flag", 0);
		etAccount = (EditText) findViewById(R.id.alogin_account);
		etPassword = (EditText) findViewById(R.id.alogin_pass);
		radioButtonNormal = (RadioButton) findViewById(R.id.lr_rb_normal);
		radioButtonBarber = (RadioButton) findViewById(R.id.lr_rb_barber);
		radioButtonShop = (RadioButton) findViewById(R.id.lr_rb_shop);
		radioButtonNormal.setOnClickListener(this);
		radioButtonBarber.setOnClickListener(this);
		radioButtonShop.setOnClickListener(this);
		// The account field is prefilled only when the last login source was the on-screen form
		// (0). For any other source it stays empty, because login_account then holds a platform
		// user id.
		source = SharedPreferencesUtils.getInt(this, "login_source");
		if (source == 0) {//自己帐号第一次登录时，记住了帐号
			account = SharedPreferencesUtils.getString(this, "login_account");
		}
		etAccount.setText(account);
		ShareSDK.initSDK(this);//初始化SDK
	}

	@Override
	protected void onResume() {
		super.onResume();
		filter.addAction("1zx");
		// The receiver is registered here and unregistered in onPause, so this activity does not
		// receive a reply that arrives while it is paused.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		// A negative stored type is replaced by 0 and written back before the matching radio
		// button is checked.
		type = SharedPreferencesUtils.getInt(this, "user_type");
		if (type < 0) {
			type = 0;
			SharedPreferencesUtils.putInt(this, "user_type", type);
		}
		switch (type) {
		case 0:
			radioButtonNormal.setChecked(true);
			break;
		case 1:
			radioButtonBarber.setChecked(true);
			break;
		case 2:
			radioButtonShop.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);	
	}
	
	/*****
	 * 接收服务返回结果广播
	 *****/
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("1zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;//为了检测之前是不是点过了
				}
				String result = intent.getStringExtra("Result");//json格式字符串
				LoginResponse response;
				// A reply that fails to parse is dropped silently: the dialog is already closed,
				// but no message is shown.
				try {
					response = new Gson().fromJson(result, LoginResponse.class);
				} catch (Exception e) {
					return;
				}
				if (response == null) {
					String toastMsg = "登录失败。";
					Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
				} else {
					String toastMsg;
					if (response.getCode().equals("0")) {//代表登陆成功了
						toastMsg = "登录成功。";

						// On success the session lives in static fields of BarberApplication and
						// is also saved to preferences with auto_login set, so later starts can
						// sign in again with the same account, password and type.
						BarberApplication.password = password;
						BarberApplication.uid = response.getInfo();
						BarberApplication.isLogin = true;
						BarberApplication.accountInfo = response.getAccount();
						BarberApplication.account = BarberApplication.accountInfo.getAccount();
						BarberApplication.type = BarberApplication.accountInfo.getAccountType();
						/**真正登陆成功了*/
						SharedPreferencesUtils.putString(LoginActivity.this, "login_account", account);
						SharedPreferencesUtils.putString(LoginActivity.this, "login_password", password);
						SharedPreferencesUtils.putInt(LoginActivity.this, "user_type", BarberApplication.accountInfo.getAccountType());
						SharedPreferencesUtils.putBoolean(LoginActivity.this, "auto_login", true);//自动登录
						if (flag != 0) {
							Intent it=new Intent(LoginActivity.this,MainTabActivity.class);
							startActivity(it);
						}
						Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// When a third-party login gets any non-zero code, the platform id is
						// passed as uid to ThirdPartRegActivity and this screen closes; only form
						// logins show the server's failure text.
						if (source != 0) {//第三方登陆
							Intent it=new Intent(LoginActivity.this,ThirdPartRegActivity.class);
							it.putExtra("uid", account);
							startActivity(it);
							finish();//结束之前的activity
						}else{//本帐号登陆出错
							toastMsg = "登录失败。\n失败原因：" + response.getInfo();
							Toast.makeText(context, toastMsg, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	/**初步检查数据是否符合条件
	 */
	private boolean checkInput() {
		closeInput(this);
		// The trimmed values are kept in the fields, where loginBroadcast and the success branch
		// of the receiver read them.
		account = etAccount.getText().toString().trim();
		password = etPassword.getText().toString().trim();
		if (account == null||account.equals("")) {
			Toast.makeText(this, "请输入注册手机号。", Toast.LENGTH_LONG).show();
			etAccount.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return false;
		}
		if (password == null||password.equals("")) {
			Toast.makeText(this, "请输入密码。", Toast.LENGTH_LONG).show();
			etPassword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return false;
		}
		return true;
	}
	
	public void toRegister(View view) {
		Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
		it.putExtra("flag", flag);
		startActivity(it);
		finish();//结束当前页面
	}
	
	/**登陆验证
	 * @param v
	 */
	public void login(View v) {
		if (checkInput()) {
			if (!AndroidUtil.hasNetWork(this)) {
				Toast.makeText(LoginActivity.this, "无法连接到互联网\n" +
						"请检查手机网络\n" +
						"重新登陆。", Toast.LENGTH_LONG).show();
			}else{
				// The form path sets source to 0 and saves it, so both the prefill in onCreate and
				// the failure branch of the receiver treat this as an own-account login.
				source = 0;
				SharedPreferencesUtils.putInt(this, "login_source", source);
				loginBroadcast();
			}
		}
	}
	
	/**返回
	 * @param v
	 */
	public void back(View v){
		if (flag == 0) {//表示只是登陆注册
			super.back(v);
		}else{
			Intent intent=new Intent(LoginActivity.this,FirstGuideActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 发送登陆广播（就是有第三方登录也可以用到）
	 */
	private void loginBroadcast(){
		// This method reads account, password, type, source and oldsuid as the calling path left
		// them. Only qqlogin sets oldsuid, so it stays null for form and Weibo logins unless a QQ
		// attempt ran earlier in this activity.
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		LoginRequest request = new LoginRequest();
		request.setAccount(account);
		request.setPassword(password);
		request.setType(type);
		request.setSource(source);
		request.setOldAccount(oldsuid);
		request.setAppVersion("android_" + MyUtil.getVersion(this));
		HttpConnRunnable rn = new HttpConnRunnable(this, 0, "1",request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", rn);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// Message 0 makes the handler show the progress dialog. first_use is set to true on every
		// attempt, before any reply arrives.
		handler.sendEmptyMessage(0);
		SharedPreferencesUtils.putBoolean(this, "first_use", true);
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A new dialog is built only when none is showing, so repeated taps keep the
				// visible one. The receiver and the cancel listener both set the field to null, so
				// the next attempt builds a fresh dialog.
				if (dialog==null||!dialog.isShowing()) {
					dialog = new ProgressDialog(LoginActivity.this);
					dialog.setMessage("登录中，请稍后");
					dialog.setCanceledOnTouchOutside(true);
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							LoginActivity.this.dialog.dismiss();
							LoginActivity.this.dialog = null;
						}
					});
					dialog.show();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lr_rb_normal://普通用户
			type = 0;
			break;
		case R.id.lr_rb_barber://美发师
			type = 1; 
			break;
		case R.id.lr_rb_shop://店铺
			type = 2;
			break;
		default:
			break;
		}
		// The chosen type is saved at once, so onResume restores the same radio button even when
		// no login follows.
		SharedPreferencesUtils.putInt(this, "user_type", type);
	}
	
	
	/***
	 *第三方登录
	 ***/
	private String suid;//第三方的特殊id
	private String oldsuid;
	private int source = 0;//登录来源：框内为0,新浪为1,qq为2
	private long uid = 0;
	//非0时是第三方登陆注册完善后转过来的，直接进主界面就行了
	private int flag = 0;
	/**
	 * 新浪微博
	 * @param v
	 */
	public void sinaWeibo(View v){
		Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// If ShareSDK already holds a valid Weibo authorization, its stored user id is used
		// directly. Otherwise showUser starts authorization, and the result comes back through
		// this activity's onComplete, onError or onCancel.
		if(plat.isValid()) {
			account=plat.getDb().getUserId();
			source=1;
			SharedPreferencesUtils.putInt(this, "login_source", source);
			loginBroadcast();	
		}else{
			plat.setPlatformActionListener(this);
			plat.showUser(null);		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Tencent instance needs the activity result to finish its login flow, which then
		// reports to BaseUiListener.
		if(BarberApplication.mTencent != null)
			BarberApplication.mTencent.onActivityResult(requestCode, resultCode, data);
	}
	
	/***
	 * QQ登陆
	 */
	public void qqlogin(View v) {
		// A new instance is created on every tap and stored in BarberApplication, where
		// onActivityResult finds it.
		BarberApplication.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		IUiListener listener=new BaseUiListener();
		// Two different keys are read: oldsuid comes from qq_openid, while suid comes from
		// qq_open_id, the key that doComplete writes.
		oldsuid=SharedPreferencesUtils.getString(this, "qq_openid");
		suid=SharedPreferencesUtils.getString(this, "qq_open_id");
		String access_token=SharedPreferencesUtils.getString(this, "qq_access_token");
		String expires_in=SharedPreferencesUtils.getString(this, "qq_expires_in");
		// A full QQ login starts when any saved credential is empty or the restored session is no
		// longer valid; otherwise the saved open id becomes the account and the request is sent at
		// once.
		if (suid.equals("")||access_token.equals("")||expires_in.equals("")) {
			BarberApplication.mTencent.login(this, "get_user_info,get_simple_userinfo,get_user_profile", listener);
		}else{	
			BarberApplication.mTencent.setOpenId(suid);
			BarberApplication.mTencent.setAccessToken(access_token,
					expires_in);
			// 判断是否还有效
			if (!BarberApplication.mTencent.isSessionValid()) {
				BarberApplication.mTencent.login(this,
						"get_user_info,get_simple_userinfo,get_user_profile",
						listener);
			}else{
				suid = BarberApplication.mTencent.getOpenId();
				account=suid;
				source = 2;
				SharedPreferencesUtils.putInt(this, "login_source", source);	
				loginBroadcast();		
			}
		}
		// first_use is set whichever branch ran, including when only the QQ login screen has been
		// opened.
		SharedPreferencesUtils.putBoolean(this, "first_use", true);
	}
	
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			try {
				source = 2;
				SharedPreferencesUtils.putInt(LoginActivity.this, "login_source", source);	
				// If any of the three keys is missing, getString throws a JSONException that is
				// only printed, so no request is sent and no message is shown.
				suid = values.getString("openid");
				String access_token = values.getString("access_token");
				String expires_in = values.getString("expires_in");	
				//保存用户信息
				account = suid;
				BarberApplication.mTencent.setOpenId(suid);
				BarberApplication.mTencent.setAccessToken(access_token,
						expires_in);
				// Saving the token, its expiry and the open id lets the next qqlogin skip the QQ
				// login screen while the session is still valid.
				SharedPreferencesUtils.putString(LoginActivity.this, "qq_access_token", access_token);
				SharedPreferencesUtils.putString(LoginActivity.this, "qq_expires_in", expires_in);
				SharedPreferencesUtils.putString(LoginActivity.this, "qq_open_id", suid);
				loginBroadcast();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			// QQ errors are shown raw, as code, message and detail; onCancel does nothing.
			Toast.makeText(LoginActivity.this, 
					"onError:" + "code:" + e.errorCode
				+ ", msg:" + e.errorMessage + ", detail:"
				+ e.errorDetail,
				Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			
		}
	}

	/**
	 * A Weibo cancel or error only closes a progress dialog and shows no message.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		
	}

	@Override
	public void onComplete(Platform plat, int arg1,
			HashMap<String, Object> arg2) {
		// A completed Weibo authorization takes the user id from the platform database, as the
		// already-valid branch of sinaWeibo does, and marks the source as 1.
		account=plat.getDb().getUserId();
		source = 1;
		SharedPreferencesUtils.putInt(this, "login_source", source);
		loginBroadcast();	
		
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}		
	}
}

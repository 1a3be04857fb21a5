/*
 * Finishes registration for a user who signed in through Sina Weibo or QQ. The "login_source"
 * preference chooses the platform: 1 reads the Weibo user through ShareSDK, 2 asks the Tencent API
 * for a simple user profile. Both callbacks set nickName and sex and post message 0 to handler,
 * which fills the nickname box and radio buttons on the thread that created it. Pressing one of
 * three role buttons calls register() with the platform account id and no password. The request is
 * sent as a broadcast, and MyReceiver handles the "3zx" reply as RegisterActivity does. The "flag"
 * extra decides navigation after success and on back.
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
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.RegisterRequest;
import com.cymetra.mybarber.app.network.response.RegisterResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartRegActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	/**
	 * Set by register() from the pressed button: 0 user, 1 barber, 2 shop; it also picks the
	 * screen opened after success.
	 */
	private int userType = 0;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	/**
	 * Starts at 0 and is overwritten by a platform callback or by a radio click once initData has
	 * attached the listeners.
	 */
	private int sex;
	private EditText editText;
	private String nickName;
	/**
	 * Replaced in onCreate by "login_source"; it chooses the platform lookup and is sent as the
	 * request source.
	 */
	private int source = 1;
	private long uid = 0;
	private Handler handler;
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	private ProgressDialog dialog;
	/**
	 * Filled with the Weibo user id for source 1 or the "qq_open_id" preference for source 2; for
	 * any other source it stays "".
	 */
	private String account = "";
	/**
	 * Copied from the "flag" extra; 0 means back() defers to BaseActivity, and any other value
	 * sends every successful registration to BarberInfoActivity2.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.third_part_register);

		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("个人信息");

		flag = getIntent().getIntExtra("flag", 0);

		source = SharedPreferencesUtils.getInt(this, "login_source");
		initView();
		initReceiver();
		ShareSDK.initSDK(this);

		// The Weibo profile is read only when the platform is valid. The id and name come from its
		// stored data, and showUser's answer arrives in onComplete below.
		if (source == 1) {
			Platform plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			if (plat != null && plat.isValid()) {
				account = plat.getDb().getUserId();
				nickName = plat.getDb().getUserName();
				plat.setPlatformActionListener(this);
				plat.showUser(account);
			}
		} else if (source == 2) {
			account = SharedPreferencesUtils.getString(this, "qq_open_id");
			// needReAuth is false, so a ret of 100030 in the reply does nothing.
			BarberApplication.mTencent.requestAsync("user/get_simple_userinfo", null, "GET",
					new BaseApiListener("get_simple_userinfo", false), null);
		}
		// Handles only message 0, which applies nickName and sex to the form on the thread that
		// created this handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					initData();
					break;
				default:
					break;
				}
			}
		};

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initSDK in onCreate; the receiver registered in initReceiver is removed here
		// as well.
		ShareSDK.stopSDK(this);
		unregisterReceiver(receiver);
	}

	private void initReceiver() {
		filter.addAction("3zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	private void initView() {
		editText = (EditText) findViewById(R.id.nickName);
		rb_man = (RadioButton) findViewById(R.id.r_rb_man);
		rb_woman = (RadioButton) findViewById(R.id.r_rb_woman);
	}

	/**
	 * Until this runs, the radio buttons have no listeners, so clicks before the profile arrives
	 * do not change sex. A sex other than 0 or 1 leaves both buttons unchecked.
	 */
	private void initData() {
		switch (sex) {
		case 0:
			rb_woman.setChecked(true);
			break;
		case 1:
			rb_man.setChecked(true);
			break;
		default:
			break;
		}
		editText.setText(nickName);
		rb_man.setOnClickListener(this);
		rb_woman.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r_rb_man:
			sex = 1;
			break;
		case R.id.r_rb_woman:
			sex = 0;
			break;
		default:
			break;
		}
		// Writes the current userType whenever sex changes; before any register() call that value
		// is still 0.
		SharedPreferencesUtils.putInt(this, "user_type", userType);
	}

	/**
	 * One click handler serves all three role buttons, and the button's id decides the user type.
	 * Unlike RegisterActivity, nothing is validated and the nickname is not trimmed.
	 */
	public void register(View view) {
		switch (view.getId()) {
		case R.id.btn_user:
			userType = 0;
			break;
		case R.id.btn_barber:
			userType = 1;
			break;
		case R.id.btn_shop:
			userType = 2;
			break;
		default:
			break;
		}
		SharedPreferencesUtils.putInt(this, "user_type", userType);

		nickName = editText.getText().toString();
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		RegisterRequest request = new RegisterRequest();
		request.setAccount(account);
		request.setType(userType);
		request.setCity("");
		request.setSex(sex);
		request.setNickName(nickName);
		request.setSource(source);
		HttpConnRunnable runnable = new HttpConnRunnable(this, 0, "3", request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", runnable);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		dialog = new ProgressDialog(this);
		dialog.setMessage("注册中，请稍后");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d("******", "dialog cancel.");
			}
		});
		dialog.show();
	}

	public void userAgreement(View view) {
		Intent it = new Intent(this, PolicyActivity.class);
		startActivity(it);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("3zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				RegisterResponse response = gson.fromJson(result, RegisterResponse.class);
				if (response == null) {
					String str = "注册失败。";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} else {
					String str;
					if (response.getCode().equals("0")) {
						str = "注册成功。";
						// The stored type comes from the server's account record, while the
						// navigation below still uses the local userType.
						BarberApplication.type = response.getAccount().getAccountType();
						BarberApplication.uid = response.getInfo();
						BarberApplication.isLogin = true;
						BarberApplication.accountInfo = response.getAccount();
						BarberApplication.account = BarberApplication.accountInfo.getAccount();
						// Only the account id and source are saved, since third-party sign-in has
						// no password here.
						SharedPreferencesUtils
								.putString(ThirdPartRegActivity.this, "login_account", account);
						SharedPreferencesUtils.putInt(ThirdPartRegActivity.this, "login_source", source);
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						// With flag 0, type 0 opens MainTabActivity with flag 3 and types 1 and 2
						// open BarberInfoActivity2 without a flag. With any other flag,
						// BarberInfoActivity2 opens for every type and receives the flag.
						if (flag == 0) {
							switch (userType) {
							case 0:
								it.setClass(ThirdPartRegActivity.this, MainTabActivity.class);
								it.putExtra("flag", 3);
								break;
							case 1:
								it.setClass(ThirdPartRegActivity.this, BarberInfoActivity2.class);
								break;
							case 2:
								it.setClass(ThirdPartRegActivity.this, BarberInfoActivity2.class);
								break;
							default:
								break;
							}
						} else {
							it.setClass(ThirdPartRegActivity.this, BarberInfoActivity2.class);
							it.putExtra("flag", flag);
						}
						startActivity(it);
						finish();
					} else {
						str = "注册失败。\n失败原因：" + response.getInfo();
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onCancel(Platform plat, int action) {

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
		// A Weibo gender of "m" gives 1, matching rb_man; any other value gives 0.
		if (((String) map.get("gender")).equals("m")) {
			sex = 1;
		} else {
			sex = 0;
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {

	}

	/**
	 * Every callback is empty; it exists only to be handed to reAuth.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * mScope is passed to reAuth, and mNeedReAuth decides whether ret 100030 triggers it.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(final JSONObject response, Object state) {
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// ret 0 supplies the nickname and gender. A gender equal to the literal tested
				// below gives 1, as rb_man does, and anything else gives 0.
				int ret = response.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								BarberApplication.mTencent.reAuth(ThirdPartRegActivity.this, mScope,
										new BaseUiListener());
							}
						};
						// reAuth is posted to the UI thread because this callback may arrive on
						// another thread.
						ThirdPartRegActivity.this.runOnUiThread(r);
					}
				} else if (ret == 0) {
					nickName = response.getString("nickname");
					if (response.getString("gender").equalsIgnoreCase("男")) {
						sex = 1;
					} else {
						sex = 0;
					}
					handler.sendEmptyMessage(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		/**
		 * Every transport error is ignored, so on failure the form simply stays empty.
		 */
		@Override
		public void onIOException(final IOException e, Object state) {
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e, Object state) {
		}

		@Override
		public void onJSONException(final JSONException e, Object state) {
		}

		@Override
		public void onConnectTimeoutException(final ConnectTimeoutException e, Object state) {
		}

		@Override
		public void onSocketTimeoutException(final SocketTimeoutException e, Object state) {
		}

		@Override
		public void onUnknowException(final Exception e, Object state) {
		}

		@Override
		public void onHttpStatusException(final HttpStatusException e, Object state) {
		}

		@Override
		public void onNetworkUnavailableException(final NetworkUnavailableException e, Object state) {
		}
	}

	@Override
	public void back(View view) {
		// With flag 0, BaseActivity.back runs; otherwise FirstGuideActivity opens without extras
		// and this screen finishes.
		if (flag == 0) {
			super.back(view);
		} else {
			Intent intent = new Intent(this, FirstGuideActivity.class);
			startActivity(intent);
			finish();
		}
	}
}

/*
 * Registers a new account from the account, password and nickname the user types, plus a chosen
 * user type and sex. register() first runs checkInput(), which loads the trimmed form values into
 * fields. It then sends the request as a broadcast that carries an HttpConnRunnable and shows a
 * progress dialog. The reply comes back as a "3zx" broadcast, which MyReceiver parses with Gson.
 * On success MyReceiver copies the result into BarberApplication and preferences, using the same
 * account, password and type fields. The "flag" extra from the starting intent decides where back
 * navigation and a successful registration lead.
 */
package com.cymetra.mybarber.app.activity.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.eltalor.util.AndroidUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private RadioButton rbShop;
	private RadioButton rbBarber;
	private RadioButton rbNormal;
	private RadioButton rbMan;
	private RadioButton rbWoman;
	private EditText editAccount;
	private EditText editPass;
	private EditText editNickName;
	private CheckBox checkBox;
	private String account;
	private String password;
	private String nickName;
	/**
	 * 0, 1 and 2 match rbNormal, rbBarber and rbShop; every change is mirrored to the "user_type"
	 * preference, so the choice survives into the next screen.
	 */
	private int type = 0;
	private ProgressDialog dialog;
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	/**
	 * 1 for rbMan and 0 for rbWoman; starts at 1 because onCreate pre-checks rbMan.
	 */
	private int sex = 1;
	/**
	 * Copied from the intent's "flag" extra, default 0; 0 routes back to LoginActivity, any other
	 * value to FirstGuideActivity, and 1 also sends a type-0 user to MainTabActivity after
	 * registering.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("注册");

		flag = getIntent().getIntExtra("flag", 0);

		// A negative stored value is reset to 0 and written back; a value above 2 checks no radio
		// button but stays in type and is sent as-is.
		type = SharedPreferencesUtils.getInt(this, "user_type");
		if (type < 0) {
			type = 0;
			SharedPreferencesUtils.putInt(this, "user_type", type);
		}
		rbNormal = (RadioButton) findViewById(R.id.r_rb_normal);
		rbBarber = (RadioButton) findViewById(R.id.r_rb_barber);
		rbShop = (RadioButton) findViewById(R.id.r_rb_shop);

		switch (type) {
		case 0:
			rbNormal.setChecked(true);
			SharedPreferencesUtils.putInt(this, "user_type", 0);
			break;
		case 1:
			rbBarber.setChecked(true);
			SharedPreferencesUtils.putInt(this, "user_type", 1);
			break;
		case 2:
			rbShop.setChecked(true);
			SharedPreferencesUtils.putInt(this, "user_type", 2);
			break;
		default:
			break;
		}

		rbNormal.setOnClickListener(this);
		rbBarber.setOnClickListener(this);
		rbShop.setOnClickListener(this);

		editAccount = (EditText) findViewById(R.id.register_account);
		editPass = (EditText) findViewById(R.id.register_pass);
		editNickName = (EditText) findViewById(R.id.nickName);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		rbMan = (RadioButton) findViewById(R.id.r_rb_man);
		rbWoman = (RadioButton) findViewById(R.id.r_rb_woman);

		// Pre-checking rbMan keeps the radio state in step with the field's default of 1.
		rbMan.setChecked(true);
		rbMan.setOnClickListener(this);
		rbWoman.setOnClickListener(this);
		// The receiver must be registered before any register() call, or the reply broadcast would
		// be missed.
		initReceiver();
	}

	private void initReceiver() {
		// Only the "3zx" action passes, the same action MyReceiver tests again before it handles
		// anything.
		filter.addAction("3zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		// Type buttons break out to the shared preference write below; sex buttons return early,
		// so they never touch "user_type".
		switch (v.getId()) {
		case R.id.r_rb_normal:
			type = 0;
			break;
		case R.id.r_rb_barber:
			type = 1;
			break;
		case R.id.r_rb_shop:
			type = 2;
			break;
		case R.id.r_rb_man:
			sex = 1;
			return;
		case R.id.r_rb_woman:
			sex = 0;
			return;
		default:
			break;
		}
		SharedPreferencesUtils.putInt(this, "user_type", type);
	}

	/**
	 * Returns true only when the account is non-empty, the password has at least 6 characters, the
	 * nickname is non-empty and the agreement box is checked. Only the first failing field gets
	 * feedback. Example: account "abc" with password "12345" shakes the password field and returns
	 * false without looking at the nickname.
	 */
	private boolean checkInput() {
		boolean flag = false;

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// These fields are read later by register() and by MyReceiver, so they always hold the
		// values from the most recent submit.
		account = editAccount.getText().toString().trim();
		password = editPass.getText().toString().trim();
		nickName = editNickName.getText().toString().trim();

		if (account != null && !account.equals("")) {
			if (password != null && !password.equals("")) {
				if (password.length() < 6) {
					editPass.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				} else {
					if (nickName != null && !nickName.equals("")) {
						// An unchecked agreement shows a toast instead of a shake, because the box
						// itself has no text field to animate.
						if (!checkBox.isChecked()) {
							Toast.makeText(this, "请查看用户协议，同意协议方可注册。", Toast.LENGTH_SHORT).show();
						} else {
							flag = true;
						}
					} else {
						editNickName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
					}
				}
			} else {
				editPass.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			}
		} else {
			editAccount.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}
		return flag;
	}

	@Override
	public void back(View view) {
		// With flag 0, LoginActivity is opened with flag 0 and BaseActivity.back then runs;
		// otherwise FirstGuideActivity is opened with flag 1 and this screen finishes.
		if (flag == 0) {
			Intent it = new Intent(this, LoginActivity.class);
			it.putExtra("flag", 0);
			startActivity(it);
			super.back(view);
		} else {
			Intent it = new Intent(this, FirstGuideActivity.class);
			it.putExtra("flag", 1);
			startActivity(it);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the same way as back(), but super.onBackPressed() always runs afterwards, in the
		// flag-not-0 branch as well.
		if (flag == 0) {
			Intent it = new Intent(this, LoginActivity.class);
			it.putExtra("flag", 0);
			startActivity(it);
		} else {
			Intent it = new Intent(this, FirstGuideActivity.class);
			it.putExtra("flag", 1);
			startActivity(it);
			finish();
		}

		super.onBackPressed();
	}

	public void register(View view) {
		if (checkInput()) {
			if (!AndroidUtil.hasNetWork(this)) {
				Toast.makeText(this, "无法连接到互联网\n请检查手机网络\n重新登陆。", Toast.LENGTH_LONG).show();
			} else {
				// The request travels as a broadcast, limited to this package by setPackage. The
				// runnable is packed as a Parcelable under "HttpPoolParamFxmKey", and the network
				// side answers with the "3zx" broadcast.
				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				RegisterRequest request = new RegisterRequest();
				request.setAccount(account);
				request.setPassword(password);
				request.setType(type);
				request.setCity("");
				request.setSex(sex);
				request.setNickName(nickName);
				// Source 0 marks an account-and-password registration; ThirdPartRegActivity sends
				// its stored login source here instead.
				request.setSource(0);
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
				// Cancelling only logs and hides the dialog; the request keeps going, and
				// MyReceiver still handles the reply.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("******", "dialog cancel.");
					}
				});
				dialog.show();
				// Set as soon as the request is sent, before the server has answered.
				SharedPreferencesUtils.putBoolean(this, "first_use", true);
			}
		}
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
				// Gson returns null for a null or empty result string, which leads to the generic
				// failure toast.
				RegisterResponse response = gson.fromJson(result, RegisterResponse.class);
				if (response == null) {
					String str = "注册失败。";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} else {
					String str;
					// Code "0" means success; info then holds the uid, while on failure it holds
					// the reason shown in the toast.
					if (response.getCode().equals("0")) {
						str = "注册成功。";
						BarberApplication.password = password;
						BarberApplication.type = type;
						BarberApplication.uid = response.getInfo();
						BarberApplication.isLogin = true;
						BarberApplication.accountInfo = response.getAccount();
						BarberApplication.account = BarberApplication.accountInfo.getAccount();
						SharedPreferencesUtils.putString(RegisterActivity.this, "login_account", account);
						SharedPreferencesUtils.putString(RegisterActivity.this, "login_password", password);
						SharedPreferencesUtils.putInt(RegisterActivity.this, "login_source", 0);
						// auto_login is turned off even though the login credentials were just
						// saved.
						SharedPreferencesUtils.putBoolean(RegisterActivity.this, "auto_login", false);
						Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
						Intent it = new Intent();
						// A type-0 user opens MainTabActivity only when flag is 1; with flag 0
						// this screen just finishes. Types 1 and 2 always go to
						// BarberInfoActivity2 and pass flag on.
						switch (type) {
						case 0:
							if (flag == 1) {
								it.setClass(RegisterActivity.this, MainTabActivity.class);
								startActivity(it);
							}
							break;
						case 1:
						case 2:
							it.setClass(RegisterActivity.this, BarberInfoActivity2.class);
							it.putExtra("flag", flag);
							startActivity(it);
							break;
						default:
							break;
						}
						finish();
					} else {
						str = "注册失败。\n失败原因：" + response.getInfo();
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Opens PolicyActivity, which shows the agreement that checkInput requires to be accepted.
	 */
	public void userAgreement(View view) {
		Intent it = new Intent(this, PolicyActivity.class);
		startActivity(it);
	}
}

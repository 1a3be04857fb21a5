/*
 * Lets the signed-in account change its password and reports the server's answer. submit first
 * runs checkInput, then broadcasts a request to the app's network service and shows a progress
 * dialog. The service replies with a broadcast that MyReceiver handles. The reply's JSON decides
 * the outcome. On success, the new password is copied into BarberApplication and shared
 * preferences, and the screen closes. The entered passwords live in fields between the submit and
 * the reply, because the receiver reads newPass after the round trip.
 */
package com.cymetra.mybarber.app.activity.person;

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
import android.widget.EditText;
import android.widget.Toast;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.ModifyPasswordRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

public class ModifyPwdActivity extends BaseActivity {

	private EditText etOldPass;
	private EditText etNewPass;
	private EditText etRepeatPass;
	
	private MyReceiver receiver;
	private IntentFilter filter;
	private ProgressDialog dialog;
	
	/**
	 * Set by checkInput and read by submit. newPass is also read by MyReceiver when the reply
	 * arrives.
	 */
	private String oldPass;
	private String newPass;
	private String rePass;	// repeat password
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		initView();
		// The receiver must be registered before any submit, so a fast reply is not lost.
		initFilter();
	}
	
	private void initView() {
		etOldPass = (EditText) findViewById(R.id.oldPass);
		etNewPass = (EditText) findViewById(R.id.newPass);
		etRepeatPass = (EditText) findViewById(R.id.repeatPass);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The broadcast permission restricts delivery to senders that hold HttpNetService.PERMISSION.
	 * Only the "57zx" reply action is accepted.
	 */
	private void initFilter() {
        receiver = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("57zx");
        registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the activity would leak its
		// receiver.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Checks the fields in order (old, new, repeat) and stops at the first empty one. It shakes
	 * that field and returns false. When all three are filled but the new and repeat values
	 * differ, it shows a toast and shakes the new-password field.
	 */
	private boolean checkInput() {
		boolean result = true;
		
		// hide the software keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		boolean success = imm.isActive();
		// Hides the keyboard before validating, so the toast and shake animation are visible.
		if (success) { // 隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		oldPass = etOldPass.getText().toString();
		if(oldPass == null || 
				oldPass.equals("")) {
			etOldPass.startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.shake));
			result = false;
		} 
		else {
			newPass = etNewPass.getText().toString();
			if(newPass == null ||
					newPass.equals("")) {
				etNewPass.startAnimation(
						AnimationUtils.loadAnimation(this, R.anim.shake));
				result = false;
			}
			else {
				rePass = etRepeatPass.getText().toString();
				if(rePass == null ||
						rePass.equals("")) {
					etRepeatPass.startAnimation(
							AnimationUtils.loadAnimation(this, R.anim.shake));
					result = false;
				}
				else {
					// For example, new "abc1" and repeat "abc2" fail here. Old, new and repeat all
					// set to "x" pass this check, because the old password is never compared.
					if(!newPass.equals(rePass)) {
						String msg = "两次输入的密码不一致，请重新输入。";
				        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				        
						etNewPass.
							startAnimation(
								AnimationUtils.loadAnimation(this, R.anim.shake));
						result = false;
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Takes a View so it can serve as a click handler. Nothing is sent when validation fails.
	 */
	public void submit(View view) {
		if(!checkInput()) {
			return;
		}
		
		Intent it = new Intent();
		// Setting the package keeps the broadcast inside this app.
		it.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		it.setPackage(getPackageName());
															// 修改密码
		ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest();
		modifyPasswordRequest.setAccount(BarberApplication.account);
		modifyPasswordRequest.setAccountId(BarberApplication.accountInfo.getId());
		modifyPasswordRequest.setOldPass(oldPass);
		modifyPasswordRequest.setNewPass(newPass);
		// Request code "57" is paired with the "57zx" action that the receiver listens for.
		HttpConnRunnable httpPoolParamFxm = new HttpConnRunnable(
				this, 0, "57", modifyPasswordRequest);
		Bundle bundle = new Bundle();
		bundle.putParcelable(
				"HttpPoolParamFxmKey", httpPoolParamFxm);
		it.putExtras(bundle);
		sendBroadcast(it);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("修改信息，请稍后...");
		dialog.setCanceledOnTouchOutside(true);		// 点击屏幕外消失
		dialog.setCancelable(true);					// 按返回键消失,默认是 true
		// Cancelling only hides the dialog and logs. The request keeps running, and its reply is
		// still handled.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d("******", "dialog cancel.");
			}
		});
		dialog.show();
	}
	
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("57zx")) {
				
				// The dialog may already be cancelled or null, so it is only dismissed when shown.
				// It is cleared afterwards.
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				
				String ret = intent.getStringExtra("Result");
				// Gson returns null for a null or empty Result. That case is treated as a network
				// failure.
				BaseResponse br = new Gson().fromJson(ret, BaseResponse.class);
				String msg;
				if(br == null) {
					msg = "修改失败，请检查网络重试。";
					Toast.makeText(ModifyPwdActivity.this, msg, Toast.LENGTH_LONG)
					.show();
					
					return;
				}
				// A code of "0" means success. Any other code shows the server's info text.
				if (br.getCode().equals("0")) {
					msg = "修改成功!";
					Toast.makeText(ModifyPwdActivity.this, msg, Toast.LENGTH_LONG)
						 .show();
					
					// 修改离线登录密码
					BarberApplication.password = newPass;
					SharedPreferencesUtils.putString(
							ModifyPwdActivity.this,
							"login_password", 
							newPass);
					
					finish();
				} else {
					msg = "修改不成功，原因：\n";
					msg += br.getInfo();
					
					Toast.makeText(ModifyPwdActivity.this, msg, Toast.LENGTH_LONG)
						 .show();
				}
			}
		}
	}
}

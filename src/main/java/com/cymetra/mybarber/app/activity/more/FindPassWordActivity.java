/*
 * Asks for an account, sends a password-recovery request to the network service as a broadcast,
 * and shows the server's answer when a result broadcast comes back. A receiver registered in
 * onCreate listens for the reply action and is unregistered in onDestroy, so replies are handled
 * for the whole life of the screen. submit shows a progress dialog, and the receiver closes it
 * when the reply arrives.
 */
package com.cymetra.mybarber.app.activity.more;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.FindPassRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

/**找回密码
 *
 */
public class FindPassWordActivity extends BaseActivity{
	private EditText etAccount;
	private String account;
	private IntentFilter filter;
	private MyReceiver receiver;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass);
		initFilter();
		etAccount = (EditText) findViewById(R.id.account);
	}

	private void initFilter() {
		filter = new IntentFilter();
		filter.addAction("67zx");
		receiver = new MyReceiver();
		// Passing HttpNetService.PERMISSION means only senders holding that permission can deliver
		// the reply broadcast to this receiver.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/***
	 *提交
	 ***/
	public void submit(View v) {
		account = etAccount.getText().toString();
		// Only blank input is rejected. The untrimmed text is what gets sent, so leading or
		// trailing spaces reach the request.
		if (account == null || account.trim().equals("")) {
			etAccount.startAnimation(AnimationUtils.loadAnimation(this,R.anim.shake));
		} else {// 数据完整可以提交
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			FindPassRequest request = new FindPassRequest();
			request.setAccount(account);

			HttpConnRunnable rn = new HttpConnRunnable(
					FindPassWordActivity.this, 0,
					"67", request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", rn);
			intent.putExtras(bundle);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

			// Back or an outside touch can cancel the dialog, but cancelling only hides it; a
			// later reply is still handled and can still finish the screen.
			dialog = new ProgressDialog(this);
			dialog.setMessage("注册中，请稍后");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog.show();
		}

	}
	/*****
	 *接收服务返回结果广播
	 *****/
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed before the reply is parsed, so it disappears on success and on
			// failure alike.
			if (intent.getAction().equals("67zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String response = intent.getStringExtra("Result");
				Gson gson = new Gson();
				// Gson returns null for a null or empty string, and that case is reported as a
				// network error. A code of "0" shows the mail notice and closes the screen; any
				// other code is shown as wrong input.
				BaseResponse baseResponse = gson.fromJson(response, BaseResponse.class);
				if (baseResponse != null) {
					if (baseResponse.getCode().equals("0")) {
						Toast.makeText(context, "密码信息已经发送到您的注册邮箱帐号，请查收", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, "输入信息有误，请输入正确的邮箱。", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(context, "网络连接错误，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

		}
	}
}

/*
 * Collects a feedback text and an optional contact string, appends a summary of the device's build
 * properties to the text, and hands the result to the network service as a broadcast. initView
 * must run after setContentView so that the two input fields exist. send calls checkInput, which
 * fills the content and connect fields that the request is built from. The screen closes right
 * after broadcasting and does not wait for any reply.
 */
package com.cymetra.mybarber.app.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.FeedBackRequest;

public class FeedBackActivity extends BaseActivity{
	private EditText editTextContent;
	private EditText editTextConnect;
	/**
	 * checkInput fills these fields and send reads them; after a successful check, content also
	 * carries the appended device summary.
	 */
	private String content;
	private String connect;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("反馈");
		initView();
	}

	
	
	private void initView() {
		editTextContent = (EditText) findViewById(R.id.content);
		editTextConnect = (EditText) findViewById(R.id.connect);
	}
	/**初步检查数据是否符合条件
	 */
	private boolean checkInput() {
		// Both values are trimmed, so input made only of spaces counts as empty and makes the
		// field shake instead of sending.
		content = editTextContent.getText().toString().trim();
		connect = editTextConnect.getText().toString().trim();
		if (content == null || content.equals("")) {
			editTextContent.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			return false;
		}else{//捕获设备信息
			// Device details are joined as "Name: value" pairs separated by commas.
			String deviceInfo = "Product: " + android.os.Build.PRODUCT;
			deviceInfo += ", CPU_ABI: " + android.os.Build.CPU_ABI;
			deviceInfo += ", TAGS: " + android.os.Build.TAGS;
			deviceInfo += ", VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE;
			deviceInfo += ", MODEL: " + android.os.Build.MODEL;
			deviceInfo += ", SDK: " + android.os.Build.VERSION.SDK;
			deviceInfo += ", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
			deviceInfo += ", DEVICE: " + android.os.Build.DEVICE;
			deviceInfo += ", DISPLAY: " + android.os.Build.DISPLAY;
			deviceInfo += ", BRAND: " + android.os.Build.BRAND;
			deviceInfo += ", BOARD: " + android.os.Build.BOARD;
			deviceInfo += ", FINGERPRINT: " + android.os.Build.FINGERPRINT;
			deviceInfo += ", ID: " + android.os.Build.ID;
			deviceInfo += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
			deviceInfo += ", USER: " + android.os.Build.USER;
			// The text sent is the user's text, then an "@", then the device list, for example
			// "slow loading@Product: x, CPU_ABI: y, ...".
			content += "@" + deviceInfo;
			Log.d("@@@@@@", "content:" + content);
		}
			return true;
	}
	
	public void send(View v){
		if (checkInput()) {
			Intent intent = new Intent();
			// The request reaches the network service as a broadcast with this action, and
			// setPackage limits delivery to receivers inside this app.
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			FeedBackRequest request = new FeedBackRequest();
			request.setContent(content);
			request.setConnect(connect);
			// A logged-in user is identified by the account held in BarberApplication; otherwise a
			// fixed anonymous label is sent in its place.
			if (BarberApplication.isLogin) {
				request.setAccount(BarberApplication.accountInfo.getAccount());
			}else{
				request.setAccount("匿名用户");
			}
			request.setType(BarberApplication.type);
			// The runnable carries the request and goes into the bundle as a Parcelable under the
			// key that the receiving side reads.
			HttpConnRunnable rn = new HttpConnRunnable(FeedBackActivity.this, 1,
					"29", request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", rn);
			intent.putExtras(bundle);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			// The thank-you toast and finish run as soon as the broadcast is sent, so a failed
			// upload is never reported on this screen.
			Toast toast = Toast.makeText(getApplicationContext(),
					"谢谢您的意见，我们一定会认真学习的:)", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 300);
			toast.show();
			finish();
		}
	}
	

	
	@Override
	public void back(View view) {
		super.back(view);
	}
	
}

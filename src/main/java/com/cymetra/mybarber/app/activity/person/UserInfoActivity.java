/*
 * Collects a user's real name, sex, e-mail and birth date and sends them as an account update.
 * getTime stores the picked day as a timestamp, selectSex sets a 1 or 0 code, and checkInput
 * checks name, birth date and mail in that order. submit writes the values into the shared
 * BarberApplication.accountInfo and broadcasts the request inside the app package while showing a
 * progress dialog. The receiver registered in onCreate closes the dialog and finishes the screen
 * on a success reply.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.UpdateAccountInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.cymetra.mybarber.app.util.MyUtil;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

import java.util.Calendar;

/**
 * 
 * 上传用户真实信息
 * 
 */
public class UserInfoActivity extends BaseActivity {

	private EditText etRealName;
	private EditText etMail;
	private Button etBirthDate;

	private String realName, mail;
	private Long birthDate;
	/**
	 * 1 for the man button and 0 for the woman button; stays 1 when no button is pressed.
	 */
	private int sex = 1;

	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	private ProgressDialog dialog;
	
	int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		
		// Read from the launching Intent, 0 when absent.
		flag = getIntent().getIntExtra("flag", 0);

		filter.addAction("31zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);

		initView();
	}

	private void initView() {
		etRealName = (EditText) findViewById(R.id.realName);
		etMail = (EditText) findViewById(R.id.mail);
		etBirthDate = (Button) findViewById(R.id.birthdate);
	}

	/**
	 * Views other than the two sex buttons leave the current value unchanged.
	 */
	public void selectSex(View v) {
		switch (v.getId()) {
		case R.id.man:
			sex = 1;
			break;
		case R.id.woman:
			sex = 0;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * A failure shakes the first invalid view, and only a badly formed mail also shows a toast.
	 * Name and mail are trimmed before the empty test and kept in fields for submit.
	 */
	private boolean checkInput() {
		boolean result = false;
		realName = etRealName.getText().toString().trim();
		if (realName == null || realName.equals("")) {
			etRealName.startAnimation(AnimationUtils.loadAnimation(
					UserInfoActivity.this, R.anim.shake));
		} else {
			// Null means no date has been picked yet; values below 1 ms are treated the same way.
			if (birthDate == null || birthDate < 1) {
				etBirthDate.startAnimation(AnimationUtils.loadAnimation(
						UserInfoActivity.this, R.anim.shake));
			} else {
				mail = etMail.getText().toString().trim();
				if (mail == null || mail.equals("")) {
					etMail.startAnimation(AnimationUtils.loadAnimation(
							UserInfoActivity.this, R.anim.shake));
				} else {
					if (!MyUtil.verifyMail(mail)) {
						Toast.makeText(this, "请输入正确的邮箱格式。",
								Toast.LENGTH_LONG).show();
						etMail.startAnimation(AnimationUtils.loadAnimation(
								this, R.anim.shake));
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public void submit(View v) {

		if (checkInput()) {
			if (!AndroidUtil.hasNetWork(UserInfoActivity.this)) {
				Toast.makeText(UserInfoActivity.this,
						"无法连接到互联网\n请检查手机网络\n重新登陆。", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				intent.setPackage(getPackageName());

				UpdateAccountInfoRequest httpParam = new UpdateAccountInfoRequest();
				httpParam.setAccount(BarberApplication.account);
				httpParam.setType(BarberApplication.type);
				httpParam.setUid(BarberApplication.uid);
				// The shared accountInfo object is changed here, before the reply, so it already
				// holds the new values whether or not the server accepts them.
				BarberApplication.accountInfo.setRealName(realName);
				BarberApplication.accountInfo.setSex(sex);
				BarberApplication.accountInfo.setMail(mail);
				BarberApplication.accountInfo.setBirthDate(birthDate);
				httpParam.setInfo(BarberApplication.accountInfo);

				HttpConnRunnable httpReq = new HttpConnRunnable(this, 0,
						"31", httpParam);

				Bundle bundle = new Bundle();
				bundle.putParcelable("HttpPoolParamFxmKey", httpReq);
				intent.putExtras(bundle);
				sendBroadcast(intent);

				dialog = new ProgressDialog(this);
				dialog.setMessage("提交中，请稍后");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				// Cancelling closes the dialog and nulls the field, so the receiver later finds
				// nothing to dismiss.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("******", "dialog cancel.");
						UserInfoActivity.this.dialog.dismiss();
						UserInfoActivity.this.dialog = null;
					}
				});
				dialog.show();
			}
		}
	}

	public void getTime(View v) {
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int month, int dayOfMonth) {
				etBirthDate.setText(MyUtil.formatDate(year, month, dayOfMonth));
				Calendar calendar = Calendar.getInstance();
				// The Calendar keeps today's time of day, so the stored birth date carries the
				// clock time of the pick, not midnight.
				calendar.set(year, month, dayOfMonth);
				birthDate = calendar.getTimeInMillis();
			}
		};
		DatePickerDialog datedialog = new DatePickerDialog(this, dateListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datedialog.show();
	}
	
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("31zx")) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
				String data = intent.getStringExtra("Result");
				// Gson gives null for a missing or empty Result, which is shown as a plain
				// failure. Code "0" means saved and closes the screen, and other codes show the
				// server's info.
				BaseResponse respParam = new Gson().fromJson(data,
						BaseResponse.class);
				String str = null;
				if (respParam == null) {
					str = "保存失败。";
					Toast.makeText(context, str,
							Toast.LENGTH_LONG).show();
				} else {
					if (respParam.getCode().equals("0")) {
						str = "保存成功。";
						Toast.makeText(context, str,
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						str = "保存失败。" + "\n失败原因："
								+ respParam.getInfo();
						Toast.makeText(context, str,
								Toast.LENGTH_LONG).show();
					}
				}

			}

		}
	}

}

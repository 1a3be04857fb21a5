/*
 * Lets a logged-in user publish a coupon with a title, a description and a date range. Two buttons
 * open a shared date picker that stores the chosen days as millisecond timestamps. checkInput
 * validates all values in a fixed order. submit then broadcasts a wrapped request inside the app
 * package and shows a progress dialog. The inner receiver, registered on first resume, closes that
 * dialog when the reply broadcast comes back, then either finishes the screen on success or shows
 * the server's message.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.PublishBarberCouponRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * 发型师优惠
 */
public class PublishBarberCouponActivity extends BaseActivity {
	private EditText etTitle;
	private Button btnStart;
	private Button btnEnd;
	private EditText etContent;

	private IntentFilter filter;
	private MyReceiver receiver;
	private ProgressDialog dialog;

	private String title, content;
	/**
	 * Null until a date is picked, and checkInput treats null as not chosen. Both hold epoch
	 * milliseconds from Calendar.getTimeInMillis.
	 */
	private Long startTime, endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_barber_coupon);
		
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("发布优惠");

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，在 onDestroy 中注销
		if (receiver == null) {
			receiver = new MyReceiver();
			filter = new IntentFilter();
			filter.addAction("62zx");
			// The broadcast permission means only senders holding HttpNetService.PERMISSION can
			// reach this receiver. Registration stays active while paused, so a reply that arrives
			// in the background still closes the progress dialog.
			registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		etTitle = (EditText) findViewById(R.id.couponTitle);
		btnStart = (Button) findViewById(R.id.couponStartTime);
		btnEnd = (Button) findViewById(R.id.couponEndTime);
		etContent = (EditText) findViewById(R.id.couponContent);

	}

	/**
	 * Click handler for both date buttons; the clicked view decides which timestamp is set. The
	 * picker opens on today's date.
	 */
	public void checkTime(final View view) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int year, int month,
					int dayOfMonth) {
				Calendar c = Calendar.getInstance();
				// c comes from getInstance, so the current time of day is kept and only year,
				// month and day are replaced. month is zero based: picking March gives 2, which
				// the button text shows as 3.
				c.set(year, month, dayOfMonth);
				// Any view other than the start button sets the end time.
				if (view.getId() == R.id.couponStartTime) {
					startTime = c.getTimeInMillis();
					btnStart.setText("您选择了：" + year + "年" + (month + 1)
							+ "月" + dayOfMonth + "日");
				} else {
					endTime = c.getTimeInMillis();
					btnEnd.setText("您选择了：" + year + "年" + (month + 1) + "月"
							+ dayOfMonth + "日");
				}
			}
		};

		Dialog dialog = new DatePickerDialog(this, listener, year, month, day);
		dialog.show();
	}

	/**
	 * Checks title, content, start, end, then their order. The first failing check shows its toast
	 * and the rest are skipped, so only one message appears. Title and content are kept in fields
	 * for submit and are not trimmed, so a single space passes.
	 */
	private boolean checkInput() {
		boolean result = false;
		title = etTitle.getText().toString();
		if (title == null || title.equals("")) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
		} else {
			content = etContent.getText().toString();
			if (content == null || content.equals("")) {
				Toast.makeText(this, "详细信息不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (startTime == null) {
					Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_LONG).show();
				} else {
					if (endTime == null) {
						Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_LONG).show();
					} else {
						// Equal timestamps pass; only an end strictly before the start is
						// rejected.
						if (endTime < startTime) {
							Toast.makeText(this, "结束时间不能小于开始时间", Toast.LENGTH_LONG).show();
						} else {
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * A user who is not logged in goes to BaseActivity's toLogin without any validation. Otherwise
	 * the request holds the account from BarberApplication plus the validated fields.
	 */
	public void submit(View v) {
		if (!BarberApplication.isLogin) {
			toLogin(v);
		} else if (checkInput()) {
			// 转发请求
			PublishBarberCouponRequest reqParam = new PublishBarberCouponRequest();
			reqParam.setAccount(BarberApplication.account);
			reqParam.setDescription(content);
			reqParam.setStartTime(startTime);
			reqParam.setEndTime(endTime);
			reqParam.setTitle(title);
			HttpConnRunnable httpReq = new HttpConnRunnable(this, 0,
					"62", reqParam);

			// The request travels as a Parcelable under the key the network side reads, and
			// setPackage limits the broadcast to receivers in this app.
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", httpReq);
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			intent.setPackage(getPackageName());
			intent.putExtras(bundle);
			sendBroadcast(intent);

			// Kept in the field so MyReceiver can dismiss it; it is created only after the
			// broadcast is sent.
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后......");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}

			});
			dialog.show();
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("62zx")) {
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				String data = intent.getStringExtra("Result");
				Gson gson = new Gson();
				// Code "0" is the success case. Any other code shows getInfo and leaves the screen
				// open so the user can edit and resend.
				BaseResponse respParam = gson.fromJson(data,BaseResponse.class);
				if (respParam.getCode().equals("0")) {
					Toast.makeText(PublishBarberCouponActivity.this, "发布成功。", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(PublishBarberCouponActivity.this, "结果：" + respParam.getInfo(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

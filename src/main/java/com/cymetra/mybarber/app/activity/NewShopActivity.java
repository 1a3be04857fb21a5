/*
 * Collects a new shop's details from a form, checks them, and sends them to the server as a
 * broadcast to an in-app network service, with the reply arriving as another broadcast. submit
 * runs checkInput, which builds shopInfo from the views. It then wraps shopInfo with the account
 * fields from BarberApplication in an UpdateShopInfoRequest, broadcasts it, and shows a progress
 * dialog. MyReceiver dismisses that dialog and parses the JSON reply; on code "0" it hands the
 * shop id and name back to the caller with RESULT_OK. Location fields come from
 * MarkAmapLocationActivity through onActivityResult and must be set before checkInput passes.
 */
package com.cymetra.mybarber.app.activity;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.util.MarkAmapLocationActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.ShopInfo;
import com.cymetra.mybarber.app.network.request.UpdateShopInfoRequest;
import com.cymetra.mybarber.app.network.response.AddNewShopResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

public class NewShopActivity extends BaseActivity {
	private EditText etShopName;
	private EditText etAddress;
	private Button btnLocate;
	private EditText etPhone;
	private EditText etNum;
	private TextView fromTime;
	private TextView toTime;
	/**
	 * Raw picked hours and minutes, used only to format the two time labels.
	 */
	private int fromH, fromM;
	private int toH, toM;
	/**
	 * Boxed, so null means no location has been picked yet; checkInput refuses to submit until
	 * onActivityResult fills it.
	 */
	private Double latitude;
	private Double longitude;
	private String city;
	private String district;
	private String area;
	private ShopInfo shopInfo;
	
	/**
	 * Shared between submit, which creates and shows it, and the receiver, which dismisses it and
	 * clears the field.
	 */
	private ProgressDialog dialog;
	
	/**
	 * Built with the activity so the same receiver instance registered in onCreate can be
	 * unregistered in onDestroy.
	 */
	private IntentFilter filter = new IntentFilter();
	private MyReceiver receiver = new MyReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_shop);
		initView();
		initReceiver();
	}
	
	private void initView(){
		etShopName = (EditText)findViewById(R.id.shopname);
		etAddress = (EditText)findViewById(R.id.address);
		btnLocate = (Button)findViewById(R.id.btnLocate);
		fromTime = (TextView)findViewById(R.id.fromTime);
		toTime = (TextView)findViewById(R.id.toTime);
		etPhone = (EditText)findViewById(R.id.phone);
		etNum = (EditText)findViewById(R.id.number);
		
	}
	
	private void initReceiver() {
		filter.addAction("35zx");
		// Only senders holding HttpNetService.PERMISSION can deliver to this receiver, and it
		// stays registered while the map activity is in front.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String st = "";
			if (intent.getAction().equalsIgnoreCase("35zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// The server reply comes as a JSON string in the "Result" extra; a missing extra
				// makes Gson return null, which takes the failure branch.
				String result = intent.getStringExtra("Result");
				Gson g = new Gson();
				AddNewShopResponse r = g.fromJson(result, AddNewShopResponse.class);
				if (r == null) {
					st = "保存失败。";
					Toast.makeText(context, st, Toast.LENGTH_LONG).show();
				} else {
					// Any code other than "0" shows the server's info text and leaves the form
					// open for another try.
					if (r.getCode().equals("0")) {
						st = "保存成功。";
						Toast.makeText(context, st, Toast.LENGTH_LONG).show();
						Intent i = new Intent();
						i.putExtra("shopId", r.getShopId());
						i.putExtra("shopName", r.getShopName());
						NewShopActivity.this.setResult(RESULT_OK, i);
						finish();
					} else {
						st = r.getInfo();
						Toast.makeText(context, st, Toast.LENGTH_LONG).show();
					}
				}
			}
			
		}
	}
	
	/**
	 * Checks fields in form order and stops at the first bad one, shaking that view and returning
	 * false. shopInfo is rebuilt on every call and is only fully filled when true is returned.
	 */
	private boolean checkInput(){
		boolean b = false;
		shopInfo = new ShopInfo();
		
		shopInfo.setShopName(etShopName.getText().toString().trim());
		if (shopInfo.getShopName() == null || shopInfo.getShopName().equals("")) {
			etShopName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		}
		String phoneNum = etPhone.getText().toString();
		shopInfo.setPhone(phoneNum);
		
		// Parsed as a double and then truncated, so "3.7" gives 3 barbers; empty or non-numeric
		// text throws here and fails the check.
		String strNum = etNum.getText().toString();
		try {
			shopInfo.setBarberNumbers((int)Double.parseDouble(strNum.trim()));
		} catch (NumberFormatException e) {
			etNum.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		}
		
		String sft = fromTime.getText().toString();
		if(sft == null || sft.equals("")){
			fromTime.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		}
		
		String stt = toTime.getText().toString();
		if(stt == null || stt.equals("")){
			toTime.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		} 
		// Stored as one string, e.g. "09:00 - 22:00".
		shopInfo.setWorkTime(sft + " - " + stt);
		
		if(latitude == null || latitude.equals("")){
			btnLocate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		} 
		
		// The address is checked only after a location is present, so a missing location is
		// reported first.
		shopInfo.setAddress(etAddress.getText().toString().trim());
		if(shopInfo.getAddress() == null || shopInfo.getAddress().equals("")){
			etAddress.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return b;
		}
		
		shopInfo.setCity(city);
		shopInfo.setDistrict(district);
		shopInfo.setStreet(area);
		shopInfo.setLatitude(latitude);
		shopInfo.setLongitude(longitude);
		b = true;
		return b;
	}
	
	
	/**
	 * Pads hour and minute to two digits, so 9 and 5 show as "09:05"; the dialog opens at 09:00 in
	 * 24-hour mode.
	 */
	public void setFromTime(View view){
		TimePickerDialog dialog = new TimePickerDialog(NewShopActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				fromH = hourOfDay;
				fromM = minute;
				fromTime.setText((fromH < 10 ? "0" : "") + fromH + ":" + (fromM < 10 ? "0" : "") + fromM);
			}
		}, 9, 0, true);
		dialog.show();
	}
	/**
	 * Same formatting as setFromTime, opening at 22:00.
	 */
	public void setToTime(View view){
		TimePickerDialog dialog = new TimePickerDialog(NewShopActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				toH = hourOfDay;
				toM = minute;
				toTime.setText((toH < 10 ? "0" : "") + toH + ":" + (toM < 10 ? "0" : "") + toM);
			}
		}, 22, 0, true);
		dialog.show();
	}
	
	public void submit(View view){
		String st = "";
		if (checkInput()) {
			boolean b = AndroidUtil.hasNetWork(this);
			// Without a network only a toast is shown; nothing is sent and no dialog appears.
			if (!b) {
				st = "无法连接到互联网\n请检查手机网络\n重新登陆。";
				Toast.makeText(this, st, Toast.LENGTH_LONG).show();
			} else {
				Intent itn = new Intent();
				itn.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				
				UpdateShopInfoRequest params = new UpdateShopInfoRequest();
				params.setAccount(BarberApplication.account);
				params.setType(BarberApplication.type);
				params.setUid(BarberApplication.uid);
				params.setShop(shopInfo);
				
				// The request travels as a parcelable HttpConnRunnable inside a broadcast limited
				// to this app's package.
				HttpConnRunnable fxm = new HttpConnRunnable(this, 0, "35", params);
				Bundle b1 = new Bundle();
				b1.putParcelable("HttpPoolParamFxmKey", fxm);
				itn.putExtras(b1);
				itn.setPackage(getPackageName());
				sendBroadcast(itn);
				
				// Shown after the broadcast is sent. Cancelling it only logs and does not withdraw
				// the request, so a later reply is still handled by the receiver.
				dialog = new  ProgressDialog(this);
				dialog.setMessage("提交中，请稍后");  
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
		}
	}
	/**
	 * Request code 1 is the one onActivityResult checks.
	 */
	public void setLocate(View view){
		Intent i = new Intent(this, MarkAmapLocationActivity.class);
		i.putExtra("resultcode", 1);
		startActivityForResult(i, 1);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode is not checked, so any returned data counts. Missing coordinate extras
		// default to 0, and the button then shows city, district and area joined together.
		if (data != null && requestCode == 1) {
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			city = data.getStringExtra("city");
			district = data.getStringExtra("district");
			area = data.getStringExtra("area");
			btnLocate.setText(city + district + area);
		}
			
			
	}
	
}

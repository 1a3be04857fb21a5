/*
 * Collects a shop's name, address parts, manager, phone, barber count and map position, and sends
 * them as an update request. setLocate opens a map activity whose result fills the latitude and
 * longitude fields. checkInput then reads the form in order into a fresh ShopInfo and stops at the
 * first gap. submit broadcasts the request inside the app package only when validation passes and
 * a network is reported, then shows a progress dialog that the receiver closes when the reply
 * arrives. A success reply finishes the screen.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.MarkAmapLocationActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.ShopInfo;
import com.cymetra.mybarber.app.network.request.UpdateShopInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

/**
 * 
 * 店铺信息管理类
 * 
 */
public class ShopInfoActivity extends BaseActivity {

	private EditText etShopName;
	private EditText etCity;
	private EditText etDistrict;
	private EditText etStreet;
	private EditText etAddress;
	private EditText etManager;
	private EditText etPhone;
	private EditText etBarberNums;
	private Button btnLocate;
	/**
	 * Rebuilt on every checkInput call and read by submit; it holds only the fields read before
	 * the first failed check.
	 */
	private ShopInfo shopInfo;

	private ProgressDialog dialog;
	/**
	 * Both start at 0.0 so an unmarked shop fails the latitude check; they are set only from the
	 * map result.
	 */
	private Double latitude = 0.0, longitude = 0.0;

	/**
	 * Created once with the activity. Registered in onCreate and unregistered in onDestroy, so
	 * a reply also arrives while the screen is left.
	 */
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_info);
		
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("资料");

		initView();
		initReceiver();
	}

	private void initView() {
		etShopName = (EditText) findViewById(R.id.shopname);
		etCity = (EditText) findViewById(R.id.city);
		etDistrict = (EditText) findViewById(R.id.district);
		etStreet = (EditText) findViewById(R.id.street);
		etAddress = (EditText) findViewById(R.id.address);
		etManager = (EditText) findViewById(R.id.manager);
		etPhone = (EditText) findViewById(R.id.phone);
		etBarberNums = (EditText) findViewById(R.id.barbernums);
		btnLocate = (Button) findViewById(R.id.btnLocate);
	}

	private void initReceiver() {
		// Only this reply action is accepted, and only from senders holding
		// HttpNetService.PERMISSION.
		filter.addAction("31zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Each field is trimmed, stored and then tested for emptiness. On the first empty one the user
	 * gets a toast, the view shakes, and later fields are not read. For example, a blank city
	 * after a filled name stops there, leaving district onward unset.
	 */
	private boolean checkInput() {
		boolean result = true;
		shopInfo = new ShopInfo();
		shopInfo.setShopName(etShopName.getText().toString().trim());
		if (shopInfo.getShopName() == null
				|| shopInfo.getShopName().equals("")) {
			Toast.makeText(ShopInfoActivity.this, "请输入店铺名称。",
					Toast.LENGTH_LONG).show();
			etShopName.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.shake));
			result = false;
		} else {
			shopInfo.setCity(etCity.getText().toString().trim());
			if (shopInfo.getCity() == null || shopInfo.getCity().equals("")) {
				Toast.makeText(ShopInfoActivity.this, "请输入所在城市。",
						Toast.LENGTH_LONG).show();
				etCity.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.shake));
				result = false;
			} else {
				shopInfo.setDistrict(etDistrict.getText().toString().trim());
				if (shopInfo.getDistrict() == null
						|| shopInfo.getDistrict().equals("")) {
					Toast.makeText(ShopInfoActivity.this, "请输入所在地区。",
							Toast.LENGTH_LONG).show();
					etDistrict.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.shake));
					result = false;
				} else {
					shopInfo.setStreet(etStreet.getText().toString().trim());
					if (shopInfo.getStreet() == null
							|| shopInfo.getStreet().equals("")) {
						Toast.makeText(ShopInfoActivity.this, "请输入所在街道。",
								Toast.LENGTH_LONG).show();
						etStreet.startAnimation(AnimationUtils.loadAnimation(
								this, R.anim.shake));
						result = false;
					} else {
						shopInfo.setAddress(etAddress.getText().toString()
								.trim());
						if (shopInfo.getAddress() == null
								|| shopInfo.getAddress().equals("")) {
							Toast.makeText(ShopInfoActivity.this, "请输入详细地址。",
									Toast.LENGTH_LONG).show();
							etAddress
									.startAnimation(AnimationUtils.loadAnimation(
											this, R.anim.shake));
							result = false;
						} else {
							shopInfo.setShopManager(etManager.getText()
									.toString().trim());
							if (shopInfo.getShopManager() == null
									|| shopInfo.getShopManager().equals("")) {
								Toast.makeText(ShopInfoActivity.this,
										"请输入店长名称。", Toast.LENGTH_LONG).show();
								etManager
										.startAnimation(AnimationUtils
												.loadAnimation(
														ShopInfoActivity.this,
														R.anim.shake));
								result = false;
							} else {
								shopInfo.setPhone(etPhone.getText().toString()
										.trim());
								if (shopInfo.getPhone() == null
										|| shopInfo.getPhone().equals("")) {
									Toast.makeText(ShopInfoActivity.this,
											"请输入联系电话。", Toast.LENGTH_LONG)
											.show();
									etPhone.startAnimation(AnimationUtils
											.loadAnimation(ShopInfoActivity.this,
													R.anim.shake));
									result = false;
								} else {
									// The trimmed text is only tested here; the count is stored as
									// a number below.
									if (etBarberNums.getText().toString()
											.trim() == null
											|| etBarberNums.getText()
													.toString().trim()
													.equals("")) {
										Toast.makeText(ShopInfoActivity.this,
												"请输入发型师数量。",
												Toast.LENGTH_LONG).show();
										etBarberNums
												.startAnimation(AnimationUtils
														.loadAnimation(
																ShopInfoActivity.this,
																R.anim.shake));
										result = false;
									} else {
										// Integer.valueOf throws NumberFormatException unless the
										// trimmed text is a decimal that fits an int, such as "4".
										shopInfo.setBarberNumbers(Integer
												.valueOf(etBarberNums.getText()
														.toString().trim()));

										// A latitude below 1.0 counts as no position marked, so
										// the 0.0 default fails here. The coordinates are still
										// copied into shopInfo, but result stays false.
										if (latitude == null || latitude < 1.0) {
											Toast.makeText(ShopInfoActivity.this,
													"标注理发店位置。",
													Toast.LENGTH_LONG).show();
											btnLocate.startAnimation(AnimationUtils
													.loadAnimation(
															ShopInfoActivity.this,
															R.anim.shake));
											result = false;
										} 
										shopInfo.setLatitude(latitude);
										shopInfo.setLongitude(longitude);
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Validation runs before the network check, so an invalid form never reaches hasNetWork. The
	 * request carries account, type and uid from BarberApplication together with the ShopInfo
	 * built by checkInput.
	 */
	public void submit(View v) {
		if (checkInput()) {
			if (!AndroidUtil.hasNetWork(this)) {
				Toast.makeText(ShopInfoActivity.this,
						"无法连接到互联网\n请检查手机网络\n重新登陆。", Toast.LENGTH_LONG).show();
			} else {

				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				intent.setPackage(getPackageName());
				UpdateShopInfoRequest httpParam = new UpdateShopInfoRequest();
				httpParam.setAccount(BarberApplication.account);
				httpParam.setType(BarberApplication.type);
				httpParam.setUid(BarberApplication.uid);
				httpParam.setShop(shopInfo);

				HttpConnRunnable httpReq = new HttpConnRunnable(this, 0,
						"31", httpParam);
				Bundle bundle = new Bundle();
				// The network side reads the request from this Parcelable key, and setPackage
				// keeps the broadcast inside this app.
				bundle.putParcelable("HttpPoolParamFxmKey", httpReq);
				intent.putExtras(bundle);
				sendBroadcast(intent);

				// Stored in the field so MyReceiver can dismiss it when the reply arrives; the
				// cancel listener only logs and closes the dialog.
				dialog = new ProgressDialog(ShopInfoActivity.this);
				dialog.setMessage("提交中，请稍后");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Log.d("******", "dialog cancel.");
						dialog.cancel();
					}
				});
				dialog.show();

			}
		}
	}
	
	/**
	 * Request code 1 must match the case in onActivityResult; the map activity also gets
	 * resultcode 1 as an extra.
	 */
	public void setLocate(View v){
		Intent i = new Intent(this, MarkAmapLocationActivity.class);
		i.putExtra("resultcode", 1);
		startActivityForResult(i, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent with request code 1 updates the
		// position. Missing extras fall back to 0.0, which checkInput then rejects.
		if(data!=null){
			switch(requestCode){
			case 1:
				latitude = data.getDoubleExtra("latitude", 0.0);
				longitude = data.getDoubleExtra("longitude", 0.0);
				// Shown with longitude first, e.g. "116.4 , 39.9".
				btnLocate.setText(longitude + " , " + latitude);
				break;
			}
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is closed for any received broadcast before the action is checked, and
			// the field is nulled so a later reply skips it.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
			if (intent.getAction().equalsIgnoreCase("31zx")) {
				String data = intent.getStringExtra("Result");
				Log.d("", "receive result is " + data);
				// A null respParam, as Gson gives for a missing or empty Result extra, is reported
				// as a plain failure. Otherwise code "0" means saved and finishes the screen, and
				// any other code shows the server's info.
				BaseResponse respParam = new Gson().fromJson(data, BaseResponse.class);
				String str = null;
				if (respParam == null) {
					str = "保存失败。";
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				} else {
					if (respParam.getCode().equals("0")) {
						str = "保存成功。";
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
						finish();
					} else {
						str = "保存失败。" + "\n失败原因："
								+ respParam.getInfo();
						Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
			}

		}
	}
}

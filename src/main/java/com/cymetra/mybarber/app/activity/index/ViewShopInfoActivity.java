/*
 * Shows one barber shop's details: onCreate binds the views, registers a receiver for "5zx",
 * broadcasts a GetBarberShopInfoRequest for the barberShopId from the intent and shows a progress
 * dialog. The receiver parses the reply into barberShopInfo and posts message 1, whose handler
 * runs initData to fill the basic info, price ranges, latest comment and a four-column grid of
 * barbers. viewMap, callForService and the CallBack call method all read barberShopInfo, which
 * stays an empty instance until a successful reply replaces it.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.adapter.ShopBarberGridviewAdapter;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberShopInfo;
import com.cymetra.mybarber.app.network.request.GetBarberShopInfoRequest;
import com.cymetra.mybarber.app.network.response.GetBarberShopInfoResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.ui.MyGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewShopInfoActivity extends BaseActivity implements CallBack {

	/**
	 * Column count for the barber grid, applied in initData.
	 */
	private final int GRIDNUM = 4;
	private long barberShopId;
	private View viewPrice;
	private View viewBasic;
	private View viewCoupon;
	private View viewReview;
	private MyGridView mGridView;

	private TextView shopName;
	private TextView shopAddress;
	private TextView shopTime;
	private TextView shopPhone;
	private TextView shopCoupon;

	private TextView shopCut;
	private TextView shopDye;
	private TextView shopPerm;
	private TextView shopStylist;

	private TextView reviewName;
	private TextView reviewTime;
	private TextView reviewContent;
	private ImageView reviewStars;
	private ScrollView scrollView;

	private TextView textLocation;
	/**
	 * Starts as a fresh instance so handlers that read it before the reply arrives have an object
	 * to call.
	 */
	private BarberShopInfo barberShopInfo = new BarberShopInfo();
	private ShopBarberGridviewAdapter adapter;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_shop_info);
		barberShopId = this.getIntent().getLongExtra("barberShopId", 0);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("沙龙信息");
		textLocation = (TextView) findViewById(R.id.viewMap);
		textLocation.setVisibility(View.VISIBLE);
		// Views are bound before the receiver is registered and the request is sent, so the reply
		// always finds them ready.
		initView();
		// 初始化 Filter
		initFilter();
		// 发送广播从网络获取数据
		broadcast();

	}

	private void initView() {
		viewPrice = findViewById(R.id.priceInfo);
		viewBasic = findViewById(R.id.shopBasicInfo);
		viewCoupon = findViewById(R.id.shopCoupon);
		viewReview = findViewById(R.id.reviewLayout);
		mGridView = (MyGridView) findViewById(R.id.gridView);
		// These look-ups run inside each section container, so the ids resolve within that
		// section.
		shopName = (TextView) viewBasic.findViewById(R.id.shopName);
		shopAddress = (TextView) viewBasic.findViewById(R.id.shopAddress);
		shopTime = (TextView) viewBasic.findViewById(R.id.shopTime);
		shopPhone = (TextView) viewBasic.findViewById(R.id.shopPhone);
		shopCoupon = (TextView) viewCoupon.findViewById(R.id.couponDetail);

		shopCut = (TextView) viewPrice.findViewById(R.id.priceCut);
		shopDye = (TextView) viewPrice.findViewById(R.id.priceDye);
		shopPerm = (TextView) viewPrice.findViewById(R.id.pricePerm);
		shopStylist = (TextView) viewPrice.findViewById(R.id.priceStyle);

		reviewName = (TextView) viewReview.findViewById(R.id.reviewName);
		reviewTime = (TextView) viewReview.findViewById(R.id.reviewTime);
		reviewContent = (TextView) viewReview.findViewById(R.id.reviewContent);
		reviewStars = (ImageView) viewReview.findViewById(R.id.reviewStar);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
	}

	private MyReceiver receiver;
	private IntentFilter filter;

	private void initFilter() {
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction("5zx");
		// Only senders holding HttpNetService.PERMISSION can deliver to this receiver; it is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void broadcast() {
		GetBarberShopInfoRequest request = new GetBarberShopInfoRequest();
		request.setShopId(barberShopId);
		// The reply to this request is handled by MyReceiver under the action "5zx".
		HttpConnRunnable requestRunnable = new HttpConnRunnable(this, 0, "5",
				request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", requestRunnable);
		Intent service = new Intent();
		service.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		service.putExtras(bundle);
		service.setPackage(getPackageName());
		sendBroadcast(service);

		// Dismissed when the reply arrives, or by the user cancelling it.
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

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("5zx")) {
				// The dialog reference is cleared after dismissal, so a later reply skips this
				// step.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String str_resp = intent.getStringExtra("Result");
				GetBarberShopInfoResponse res = new Gson().fromJson(str_resp,
						GetBarberShopInfoResponse.class);
				// With a null response or a code other than "0", only the dialog closes; a success
				// with no shop info shows a toast and closes the screen.
				if (res != null && res.getCode().equals("0")) {
					barberShopInfo = res.getShopinfo();
					if (barberShopInfo != null)
						handler.sendEmptyMessage(1);
					else {
						Toast.makeText(ViewShopInfoActivity.this,
								"没有获取到理发店信息，请重试！", Toast.LENGTH_SHORT).show();
						ViewShopInfoActivity.this.finish();
					}
				}
			}
		}
	}

	/**
	 * Message 1 is the only case handled; it queues initData on the looper of the thread that
	 * created the activity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				break;
			}
		};
	};

	private void initData() {
		shopName.setText(barberShopInfo.getShopName());
		shopAddress.setText(barberShopInfo.getShopAddress());
		shopTime.setText(barberShopInfo.getWorkTime());
		shopPhone.setText(barberShopInfo.getWorkPhone());
		String coupon = barberShopInfo.getShopCoupon();
		// A null or empty coupon is replaced by placeholder text.
		if (coupon == null || coupon.equalsIgnoreCase("")) {
			coupon = "目前没有发布优惠信息哦，请保持关注哦！";
		}
		shopCoupon.setText(coupon);

		// Each price is shown as a "from-to" range, e.g. 30 and 80 display as "30-80".
		shopCut.setText(barberShopInfo.getHairCutPrice() + "-"
				+ barberShopInfo.getHairCutPriceTo());
		shopDye.setText(barberShopInfo.getHairDyePrice() + "-"
				+ barberShopInfo.getHairDyePriceTo());
		shopPerm.setText(barberShopInfo.getHairPermPrice() + "-"
				+ barberShopInfo.getHairPermPriceTo());
		shopStylist.setText(barberShopInfo.getHairStylePrice() + "-"
				+ barberShopInfo.getHairStylePriceTo());
		
		// The review section is filled only when a comment exists; its time is optional and is
		// read as epoch milliseconds, then formatted as year/month/day.
		if (barberShopInfo.getBarberComment() != null) {
			reviewName.setText(barberShopInfo.getBarberComment().getNickName());
			if (barberShopInfo.getBarberComment().getTime() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				reviewTime.setText(sdf.format(new Date(barberShopInfo.getBarberComment().getTime())));
			}
			reviewContent.setText(barberShopInfo.getBarberComment().getContent());
			// The star total is cast to int to index Data.barberStars, so 4.5 truncates to index
			// 4; the value must lie within that array.
			reviewStars.setBackgroundResource(Data.barberStars[(int)barberShopInfo
			                                           		.getBarberComment().getTotalStars()]);
		}

		mGridView.setNumColumns(GRIDNUM);
		adapter = new ShopBarberGridviewAdapter(this, barberShopInfo.getBarbers());
		mGridView.setAdapter(adapter);
		
	    // Posted so the scroll to the top runs after layout, once the grid has been filled.
	    scrollView.post(new Runnable() {    
	        public void run() {    
	        	scrollView.scrollTo(0, 0);    
	        }    
	    });    

	}

	/**
	 * Builds a geo URI that centres the map on the shop and labels a pin with its name, e.g.
	 * latitude 1.5, longitude 2.5 and name X give "geo:1.5,2.5?q=1.5,2.5(X)".
	 */
	public void viewMap(View view) {
		Intent intent = new Intent(
				android.content.Intent.ACTION_VIEW,
				Uri.parse("geo:" + barberShopInfo.getLatitude() + ","
						+ barberShopInfo.getLongitude() + "?q="
						+ barberShopInfo.getLatitude() + ","
						+ barberShopInfo.getLongitude() + "("
						+ barberShopInfo.getShopName() + ")"));
		startActivity(intent);
	}

	public void reviewShop(View view) {
		
	}

	/**
	 * Only shows a notice; no further reviews are loaded.
	 */
	public void viewMoreReview(View view){
		Toast.makeText(this, "功能升级中，请稍等。", Toast.LENGTH_SHORT).show();
	}
	/**
	 * A null or empty phone shows a long toast; otherwise ACTION_DIAL opens the dialer with the
	 * number filled in, without placing the call.
	 */
	public void callForService(View view) {
		String phone = barberShopInfo.getWorkPhone();
		if (phone == null || phone.equals("")) {
			Toast.makeText(this, "理发店还没有上传自己的联系方式，可以给理发店发送私信哦。",
					Toast.LENGTH_LONG).show();
		} else {
			Uri uri = Uri.parse("tel:" + phone);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}

	}

	/**
	 * Called back from the barber grid; pos indexes the same getBarbers list the adapter was built
	 * from, and flag is ignored.
	 */
	@Override
	public void call(int pos, int flag) {
		Intent intent = new Intent(this,ViewBarberActivity3.class);
		intent.putExtra("barberId", barberShopInfo.getBarbers().get(pos).getBarberId());
		startActivity(intent);
	}

	@Override
	public void call(int i, int position, int flag) {
		
	}
}

/*
 * Shows the saved coupons of the current account in a pull-to-refresh list that loads in pages.
 * getNetWorkData broadcasts a list request carrying the current startTime cursor to the app's
 * network service and opens a cancelable progress dialog. MyReceiver is registered in onResume and
 * parses the JSON reply. It appends the coupons to the list the adapter shares, dismisses the
 * dialog and ends the refresh. Pulling from the bottom moves startTime to the time of the last
 * loaded item before asking again. Tapping a row opens the detail screen for that row's coupon.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.MyBarberCouponListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.CouponFavoriteInfo;
import com.cymetra.mybarber.app.network.request.MyFavoriteCouponListRequest;
import com.cymetra.mybarber.app.network.response.MyFavoriteCouponListResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 查看收藏的美发师优惠
 *
 */
public class ViewMyBarberCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private ProgressDialog dialog;
	private MyBarberCouponListAdapter adapter;
	private ArrayList<CouponFavoriteInfo> list;
	/**
	 * Time cursor sent with every request: the current time for the first load, then the time of
	 * the last loaded item.
	 */
	private long startTime = 0;
	/**
	 * Sent as the offset of every request; nothing here changes it.
	 */
	private int offset = 10;
	private boolean isEnd = false;
	
	private MyReceiver receiver;
	private IntentFilter filter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_my_store_barber_coupon);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("收藏的优惠信息");
		initView();
		startTime = System.currentTimeMillis();
		getNetWorkData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 只注册一次，避免返回本页面后重复处理同一结果
		if(receiver == null){
			receiver = new MyReceiver();
			filter = new IntentFilter();
			filter.addAction("76zx");
			registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void initView(){
		refreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		refreshListView.setDrawingCacheEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull from the top only closes the indicator and does not reload.
				if(refreshListView.hasPullFromTop()){
					refreshListView.onRefreshComplete();
				}else{
					if(!isEnd){
						// With nothing loaded yet, for example after a failed first request, the
						// cursor starts over from now instead of reading an item.
						if(list.size() <1){
							startTime = System.currentTimeMillis();
						}else{
							// The last item's time becomes the cursor, and the reply is appended
							// after the existing rows.
							startTime = list.get(list.size()-1).getTime();
						}
						getNetWorkData();
					}else{
						refreshListView.onRefreshComplete();
					}
				}
			}
		});
		listView = refreshListView.getRefreshableView();
		list = new ArrayList<CouponFavoriteInfo>();
		adapter = new MyBarberCouponListAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
	}
	
	private void getNetWorkData(){
		MyFavoriteCouponListRequest request = new MyFavoriteCouponListRequest();
		request.setAccount(BarberApplication.account);
		request.setDirection(0);
		request.setOffset(offset);
		request.setCouponType(-1);
		request.setStartTime(startTime);
		Intent intent = new Intent();
		HttpConnRunnable runnable = new HttpConnRunnable(this, 0, "76", request);
		Bundle bundle = new Bundle();
		// The request travels to the service as a Parcelable extra. setPackage keeps the broadcast
		// within this app's own receivers.
		bundle.putParcelable("HttpPoolParamFxmKey", runnable);
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent);
		// Each call opens a new dialog. Cancelling it nulls the field, so the receiver has nothing
		// left to dismiss.
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The outer field is named explicitly because the callback parameter has the same
				// name.
				ViewMyBarberCouponActivity.this.dialog.dismiss();
				ViewMyBarberCouponActivity.this.dialog = null;
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,ViewMyCouponActivity.class);
		// The row's coupon is read from the shared list by click position and passed under the key
		// that ViewMyCouponActivity reads.
		intent.putExtra("couponInfo", list.get(position).getCouponInfo());
		startActivity(intent);
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("76zx")){
				// The dialog is null when the user already cancelled it.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog=null;
				}
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				MyFavoriteCouponListResponse response = gson.fromJson(result, MyFavoriteCouponListResponse.class);
				// Only code "0" adds rows. Any other code shows a toast and leaves the list as it
				// was.
				if(response.getCode().equals("0")){
					list.addAll(response.getCouponFavoriteList());
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(ViewMyBarberCouponActivity.this, "没有获取到优惠数据，赶紧去找发型师，下载优惠吧", Toast.LENGTH_LONG).show();
				}
				// Checked separately, so a successful but empty first reply also prompts the user.
				// After an error with an empty list, both toasts appear.
				if(list.size()<1){
					Toast.makeText(ViewMyBarberCouponActivity.this, "还没有优惠信息，赶紧去找发型师，下载优惠吧。", Toast.LENGTH_LONG).show();
				}
				// Runs on every reply, success or not, so the pull indicator never stays open.
				refreshListView.onRefreshComplete();
			}
		}
	}
}

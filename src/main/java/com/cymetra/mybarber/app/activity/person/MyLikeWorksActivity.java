/*
 * Shows a grid of hair works fetched with a ViewBarberworksRequest for the logged-in account's id,
 * loaded in pages of 18 with hairType 0. getData sets getDataFlag so no second request goes out
 * until MyReceiver handles the "24zx" reply. The receiver then clears that flag, appends the
 * works, advances start and sets endFlag once a page comes back shorter than offset. The scroll
 * callback asks for more only while endFlag is false, and tapping a work opens ViewWorkActivity2
 * with its WorkInfo.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewWorkActivity2;
import com.cymetra.mybarber.app.activity.listener.AutoLoadListener;
import com.cymetra.mybarber.app.adapter.PullToRefreshGridViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.ViewBarberworksRequest;
import com.cymetra.mybarber.app.network.response.ViewHairWorksResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;

/** * 个人中心-喜欢发型作品 */
public class MyLikeWorksActivity extends BaseActivity {
	/**
	 * The adapter and the receiver share this list, so appending to it and then calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	private ArrayList<WorkInfo> list;
	private PullToRefreshGridViewAdapter adapter;

	private GridView mGridView;
	private LinearLayout llHeader;
	private TextView tvNodata;

	/**
	 * Page size. onCreate assigns it again before the first request.
	 */
	private int offset = 18;
	private int hairType = 0;
	private int start = 0;
	/**
	 * Set when a page shorter than offset arrives. Nothing here clears it, so scrolling stops
	 * loading for the life of the activity.
	 */
	private boolean endFlag = false;
	private int NUM = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylikeworks);
		initView();
		// filter and receiver are created in their declarations, so they exist here. Registering
		// before getData ensures the first reply is handled.
		filter.addAction("24zx");
		this.registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		offset = 18;
		getData();
	}

	private void initView() {
		llHeader = (LinearLayout) findViewById(R.id.header);
		tvNodata = (TextView) findViewById(R.id.noData);
		mGridView = (GridView) findViewById(R.id.gridView);

		list = new ArrayList<WorkInfo>();
		adapter = new PullToRefreshGridViewAdapter(MyLikeWorksActivity.this,
				list, NUM);
		mGridView.setAdapter(adapter);

		// 跳转发型作品详情(点击某一个作品跳转到作品详情)
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> group, View v, int p,
					long id) {
				Intent intent = new Intent(MyLikeWorksActivity.this,
						ViewWorkActivity2.class);
				intent.putExtra("info", list.get(p));
				startActivity(intent);
			}
		});
		// 自动下拉加载
		listener = new AutoLoadListener(callBack);
		mGridView.setOnScrollListener(listener);
		// Replaces the listener set above, because an AdapterView holds one item click listener.
		// Both open ViewWorkActivity2 with the tapped WorkInfo.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent(MyLikeWorksActivity.this,
						ViewWorkActivity2.class);
				intent.putExtra("info", list.get(position));
				startActivity(intent);
			}
		});
	}

	// 请求数据
	private void getData() {
		// While a request is pending, further calls do nothing. The flag is cleared only when the
		// "24zx" reply arrives.
		if (!getDataFlag) {
			llHeader.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			getDataFlag = true;
			ViewBarberworksRequest request = new ViewBarberworksRequest();
			request.setStart(start);
			request.setOffset(offset);
			request.setHairType(hairType);
			// Uses the logged-in account's id as the barber id, so BarberApplication.accountInfo
			// must be set before this runs.
			request.setBarberId(BarberApplication.accountInfo.getId());

			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			HttpConnRunnable myCon = new HttpConnRunnable(
					MyLikeWorksActivity.this, 0, "24", request);
			Bundle b = new Bundle();
			b.putParcelable("HttpPoolParamFxmKey", myCon);
			intent.putExtras(b);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("24zx")) {
				String result = intent.getStringExtra("Result");
				ViewHairWorksResponse resp = new Gson().fromJson(result,ViewHairWorksResponse.class);
				// The header is hidden and getDataFlag cleared on every reply, so a later scroll
				// can send again even after a failure.
				llHeader.setVisibility(View.GONE);
				getDataFlag = false;
				if (resp == null) {
					tvNodata.setVisibility(View.VISIBLE);
				} else {
					if (resp.getCode().equalsIgnoreCase("0")) {
						// With offset 18: a page of 18 leaves endFlag false; a page of 10 sets it;
						// an empty page also sets it, since 0 < 18.
						if (resp.getWorks().size() < offset) {
							endFlag = true;
						}
						list.addAll(resp.getWorks());
						adapter.notifyDataSetChanged();
						start += resp.getWorks().size();
					}

					// The empty notice shows only when nothing has loaded at all; a later empty
					// page leaves the loaded works visible.
					if (list.size() < 1) {
						llHeader.setVisibility(View.GONE);
						tvNodata.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	AutoLoadListener listener;
	/**
	 * Called by AutoLoadListener on scroll. endFlag stops requests past the last page, and
	 * getData's getDataFlag check stops overlapping ones.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute(String url) {
			if (!endFlag) {
				getData();
			}
		}
	};
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	private boolean getDataFlag = false; // 数据请求标志，true：正在请求数据中，防止重复请求
}

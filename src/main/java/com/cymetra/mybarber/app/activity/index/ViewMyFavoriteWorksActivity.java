/*
 * Shows the favourite works of one barber as a two-column grid, loaded page by page through a
 * broadcast-driven network service. getData wraps a ViewBarberworksRequest (start, offset,
 * hairType, barberId) in an HttpConnRunnable and broadcasts it, and MyReceiver parses the "24zx"
 * reply, appends the works to the list shared with the adapter and advances start. getDataFlag
 * allows one listing request in flight at a time, and endFlag stops further paging once a short
 * page arrives. A long press by the matching logged-in account sends a delete request whose "65zx"
 * reply removes the chosen item. changeType resets paging and reloads under a new hair type.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.listener.AutoLoadListener;
import com.cymetra.mybarber.app.adapter.PullToRefreshGridViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.DeleteWorkRequest;
import com.cymetra.mybarber.app.network.request.ViewBarberworksRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.ViewHairWorksResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

public class ViewMyFavoriteWorksActivity extends BaseActivity {
	private TextView textTips;
	private LinearLayout llRegreshing; // 刷新界面
	private LinearLayout tvNodata;// 无数据界面
	private PullToRefreshGridViewAdapter adapter;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private ArrayList<WorkInfo> list;
	/**
	 * Page size requested from the server; a reply with fewer works than this marks the last page.
	 */
	private int offset = 18;
	private TextView tvShai;

	private int hairType = 0;
	/**
	 * Index of the next work to request; zero means the next listing reply replaces the list
	 * instead of extending it.
	 */
	private int start = 0;
	AutoLoadListener listener;
	/**
	 * Set once a page shorter than offset arrives, after which the auto-load callback stops
	 * fetching; only changeType clears it.
	 */
	private boolean endFlag = false;

	private long barberId = 0;

	private final int NUM = 2;
	private TextView noText, textTitle;
	private Button btnRefresh;
	private int flag = 0;
	/**
	 * Static, so it holds the long-pressed index from the confirmation dialog until the delete
	 * reply arrives and removes that entry.
	 */
	private static int delete_position = -1;
	private ProgressDialog dialog;

	/**
	 * Invoked by AutoLoadListener as the grid scrolls; loads the next page unless the last page
	 * has already been seen.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute(String url) {
			if (!endFlag) {
				getData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_works);

		// Restores the hair type filter from the same preference key that changeType writes, so
		// the chosen type carries over between launches.
		hairType = SharedPreferencesUtils.getInt(this, "hair_type");
		barberId = this.getIntent().getLongExtra("barberId", 0);
		flag = getIntent().getIntExtra("flag", 0);

		initView();
		offset = 18;


		initReceiver();
		getData();
		mPullRefreshGridView.setPullToRefreshEnabled(true);
		llRegreshing.setVisibility(View.VISIBLE);
	}

	private void initView() {
		textTips = (TextView) findViewById(R.id.tips);
		textTips.setVisibility(View.VISIBLE);

		llRegreshing = (LinearLayout) findViewById(R.id.loading);
		tvNodata = (LinearLayout) findViewById(R.id.noData);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		// 设置自动刷新监听事件
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull that does not come from the top fetches the next page; a pull from the
				// top only ends the refresh animation without reloading.
				if (!mPullRefreshGridView.hasPullFromTop()) {
					getData();
				} else {
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		});
		mGridView = mPullRefreshGridView.getRefreshableView();
		list = new ArrayList<WorkInfo>();
		adapter = new PullToRefreshGridViewAdapter(this, list, NUM);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(NUM);
		listener = new AutoLoadListener(callBack);
		mGridView.setOnScrollListener(listener);
		tvShai = (TextView) findViewById(R.id.shai);
		tvShai.setVisibility(View.GONE);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent intent = new Intent(ViewMyFavoriteWorksActivity.this,
						ViewWorkActivity2.class);
				// The adapter wraps this same list, so the grid position indexes it directly.
				intent.putExtra("info", list.get(pos));
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int pos, long id) {
				// Deletion is offered only when the logged-in account id equals the barberId
				// passed in the intent; otherwise the long press does nothing.
				if (BarberApplication.isLogin) {
					if (BarberApplication.accountInfo.getId() == barberId) {
						delete_position = pos;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ViewMyFavoriteWorksActivity.this);
						builder.setTitle("提醒");
						builder.setMessage("删除当前收藏作品？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										deleteWork(delete_position);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
						builder.show();
					}
				}
				return false;
			}
		});

		noText = (TextView) findViewById(R.id.noText);
		textTitle = (TextView) findViewById(R.id.title);
		btnRefresh = (Button) findViewById(R.id.brefresh);
		textTitle.setText("我喜欢的作品");
		noText.setText("当前类型还没有喜欢的作品，赶紧去收藏自己喜欢的作品吧。");
	}

	private void deleteWork(int pos) {
		DeleteWorkRequest req = new DeleteWorkRequest();
		req.setAccount(BarberApplication.account);
		req.setWorkId(list.get(pos).getWorkId());
		req.setImageId(list.get(pos).getImageId());
		req.setWorkType(2);

		Intent service = new Intent();
		service.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		// The reply to this request is handled by MyReceiver under the action "65zx".
		HttpConnRunnable requestRunnable = new HttpConnRunnable(this, 0, "65",
				req);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", requestRunnable);
		service.putExtras(bundle);
		service.setPackage(getPackageName());
		sendBroadcast(service);

		// The progress dialog is dismissed when the delete reply arrives, or by the user
		// cancelling it.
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

	@Override
	public void onBackPressed() {
		// While a refresh is in progress, back only ends the refresh; a second press leaves the
		// screen.
		if (mPullRefreshGridView.isRefreshing()) {
			mPullRefreshGridView.onRefreshComplete();
		} else
			super.onBackPressed();
	}

	/**
	 * Takes a View so it can act as a click handler; it repeats the request for the current start
	 * and shows the loading panel.
	 */
	public void refresh(View view) {
		getData();
		llRegreshing.setVisibility(View.VISIBLE);
	}

	private boolean getDataFlag = false;

	private void getData() {
		// The guard stays set until the receiver handles a listing reply, so scroll, pull and
		// button triggers never overlap requests.
		if (!getDataFlag) {
			tvNodata.setVisibility(View.GONE);
			getDataFlag = true;
			ViewBarberworksRequest req = new ViewBarberworksRequest();
			// Paging example: the first request asks for 0 with 18; after 18 works arrive start
			// becomes 18, and the next request continues from there.
			req.setStart(start);
			req.setOffset(offset);
			req.setHairType(hairType);
			req.setBarberId(barberId);
			Intent service = new Intent(); // 准备好intent，设置要激活的
			service.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			HttpConnRunnable requestRunnable = new HttpConnRunnable(this, 0,
					"24", req);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", requestRunnable);
			service.putExtras(bundle);
			service.setPackage(getPackageName());
			sendBroadcast(service);
		}
	}

	private void initReceiver() {
		filter.addAction("24zx");
		filter.addAction("65zx");
		// Only senders holding HttpNetService.PERMISSION can deliver to this receiver; it is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Field initializers, so both exist before onCreate calls initReceiver.
	 */
	IntentFilter filter = new IntentFilter();
	private MyReceiver receiver = new MyReceiver();

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("24zx")) {
				String str_resp = intent.getStringExtra("Result");
				ViewHairWorksResponse res = new Gson().fromJson(
						str_resp, ViewHairWorksResponse.class);
				// A zero start means a fresh load, so old works are cleared before the new page is
				// appended.
				if (start == 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				getDataFlag = false;
				llRegreshing.setVisibility(View.GONE);
				// A null parse, for example from a missing Result extra, shows the no-data panel.
				if (res == null) {
					tvNodata.setVisibility(View.VISIBLE);
				} else {
					if (res.getCode().equalsIgnoreCase("0")) {
						// Example: with offset 18, a reply of 12 works sets endFlag and moves
						// start up by 12.
						if (res.getWorks().size() < offset) {
							endFlag = true;
						}
						list.addAll(res.getWorks());
						adapter.notifyDataSetChanged();
						start += res.getWorks().size();
					}
					// The no-data panel also appears when the code is not "0" and nothing was
					// loaded before.
					if (list.size() < 1) {
						tvNodata.setVisibility(View.VISIBLE);
					}
					mPullRefreshGridView.onRefreshComplete();
				}
			} else if (action.equals("65zx")) {

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				String str_resp = intent.getStringExtra("Result");
				BaseResponse res = new Gson().fromJson(str_resp,
						BaseResponse.class);
				if (res == null) {
					Toast.makeText(ViewMyFavoriteWorksActivity.this,
							"删除失败，请重试。", Toast.LENGTH_SHORT).show();
				} else if (res.getCode().equals("0")) {
					// The item is removed locally instead of reloading the page.
					list.remove(delete_position);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(ViewMyFavoriteWorksActivity.this,
							"删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

	/**
	 * The list dialog item position indexes the parallel Data.HairType.HairInt array; the choice
	 * is saved, paging is reset to start 0 with endFlag cleared, and the first page is requested
	 * again.
	 */
	public void changeType(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				Data.HairType.HairArray, "类型", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int pos) {
						d.dismiss();
						hairType = Data.HairType.HairInt[pos];
						SharedPreferencesUtils.putInt(ViewMyFavoriteWorksActivity.this, "hair_type",
								hairType);
						list.clear();
						start = 0;
						endFlag = false;
						getData();
					}
				});
		dialog.show();
	}

}

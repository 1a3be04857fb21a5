/*
 * Shows a barber's works in a two-column pull-to-refresh grid, filtered by hair type and loaded
 * page by page. Requests are not sent directly: each is wrapped in an HttpConnRunnable and
 * broadcast to an in-package action with a code ("15" to list, "65" to delete). Replies come back
 * as broadcasts named "15zx" and "65zx", which MyReceiver handles. The fields start, endFlag,
 * getDataFlag and getDataAgain are shared by getData, the receiver and changeType to page through
 * the list, stop at its end and drop stale pages. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class ViewWorksActivity extends BaseActivity {
	private ArrayList<WorkInfo> list;
	private PullToRefreshGridViewAdapter adapter;
	/**
	 * Page size: each list request asks for this many works, and a reply with fewer marks the end
	 * of the list.
	 */
	private int offset = 18;
	private LinearLayout tvNodata;
	private int hairType = 0;
	/**
	 * Index of the next work to ask for; it grows by the size of each page received and is reset
	 * to 0 on a type change.
	 */
	private int start = 0;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	/**
	 * Set once a page comes back short; auto-load then stops calling getData until changeType
	 * clears it.
	 */
	private boolean endFlag = false;
	private long barberId = 0;
	private final int NUM = 2;
	private LinearLayout llRegreshing;
	private TextView textTitle;
	private ProgressDialog dialog;
	/**
	 * Passed on unchanged to the detail screen opened on item click.
	 */
	private int flag = 0;
	/**
	 * Position chosen by the last long-press, read again when the delete reply arrives; being
	 * static, it is shared by every instance of this activity.
	 */
	private static int delete_position = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.view_works);
		// -1 when the extra is absent; the title switch in initView shows the first entry of
		// HairArray for -1.
		hairType = getIntent().getIntExtra("hairType", -1);
		barberId = getIntent().getLongExtra("barberId", 0);
		flag = getIntent().getIntExtra("flag", 0);
		initView();
		// The receiver is registered before the first request is broadcast, so the reply has a
		// receiver waiting for it.
		initFilter();
		offset = 18;
		getData();
		mPullRefreshGridView.setPullToRefreshEnabled(true);
		llRegreshing.setVisibility(View.VISIBLE);
	}

	private void initView() {
		llRegreshing = (LinearLayout) findViewById(R.id.loading);
		tvNodata = (LinearLayout) findViewById(R.id.noData);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull from the top only ends the refresh animation; only a pull from
						// the other end asks for the next page.
						if (mPullRefreshGridView.hasPullFromTop()) {
							mPullRefreshGridView.onRefreshComplete();
						}else {
							ViewWorksActivity.this.getData();
						}
						
					}

				});
		mGridView = mPullRefreshGridView.getRefreshableView();
		list = new ArrayList<WorkInfo>();
		adapter = new PullToRefreshGridViewAdapter(this, list, NUM);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(NUM);
		mGridView.setHorizontalSpacing(5);
		mGridView.setVerticalSpacing(5);
		// The scroll listener calls back into callBack, which loads the next page unless endFlag
		// is set.
		listener = new AutoLoadListener(callBack);
		mGridView.setOnScrollListener(listener);
		textTitle = (TextView) findViewById(R.id.title);
		mGridView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {
				// Deleting is offered only to the logged-in barber whose works these are.
				if (BarberApplication.isLogin && BarberApplication.accountInfo.getId() == barberId) {
					ViewWorksActivity.delete_position = position;
					AlertDialog.Builder builder = new AlertDialog.Builder(ViewWorksActivity.this);
					builder.setTitle("提醒");
					builder.setMessage("删除当前作品？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									deleteWork(ViewWorksActivity.delete_position);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					builder.show();
				}
				return false;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(ViewWorksActivity.this, ViewWorkActivity2.class);
				// The WorkInfo at the tapped position is handed to the detail screen along with
				// flag.
				intent.putExtra("info", list.get(position));
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});
		// Maps hairType -1 to 4 onto HairArray index hairType + 1, so 2 shows HairArray[3]; any
		// other value leaves the title as the layout set it.
		switch (hairType) {
		case -1:
			textTitle.setText(Data.HairType.HairArray[0]);
			break;
		case 0:
			textTitle.setText(Data.HairType.HairArray[1]);
			break;
		case 1:
			textTitle.setText(Data.HairType.HairArray[2]);
			break;
		case 2:
			textTitle.setText(Data.HairType.HairArray[3]);
			break;
		case 3:
			textTitle.setText(Data.HairType.HairArray[4]);
			break;
		case 4:
			textTitle.setText(Data.HairType.HairArray[5]);
			break;
		}
	}
	private void deleteWork(int position){
		DeleteWorkRequest request = new DeleteWorkRequest();
		request.setAccount(BarberApplication.account);
		request.setWorkId(list.get(position).getWorkId());
		request.setWorkType(1);
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		// Code "65" is the delete call; its reply comes back as the "65zx" broadcast handled in
		// MyReceiver.
		HttpConnRunnable runnable = new HttpConnRunnable(this, 0, "65",request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", runnable);
		intent.putExtras(bundle);
		sendBroadcast(intent);	
		// Cancelling this dialog only hides it; the request already broadcast is not stopped.
		dialog = new ProgressDialog(this);           
        dialog.setMessage("请稍后......");   
        dialog.setCanceledOnTouchOutside(true);   
        dialog.setCancelable(true);   
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){   
            @Override   
            public void onCancel(DialogInterface dialog) {   
                dialog.dismiss();   
            }   
        });   
        dialog.show();
	}
	@Override
	public void onBackPressed() {
		// While a refresh is showing, Back ends it instead of leaving the screen.
		if (mPullRefreshGridView.isRefreshing()) {
			mPullRefreshGridView.onRefreshComplete();
		} else {
			super.onBackPressed();
		}
	}

	AutoLoadListener listener;
	public void refresh(View view) {
		getData();
		// The loading view stays up until the next "15zx" reply hides it, even when getData
		// dropped this call because a request was pending.
		llRegreshing.setVisibility(View.VISIBLE);
	}

	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute(String url) {
			if (!endFlag) {
				getData();
			}
		}
	};
	private boolean getDataFlag = false;
	// a new type was picked while a page of the old one was loading
	private boolean getDataAgain = false;

	private void getData() {
		// Only one list request runs at a time. The flag is cleared only when a "15zx" reply
		// arrives, so further calls from scrolling or pulling are dropped until then (a new type
		// is asked when it arrives).
		if(!getDataFlag){
			tvNodata.setVisibility(View.GONE);
			getDataFlag = true;
			ViewBarberworksRequest request = new ViewBarberworksRequest();
			// start and offset select the page; isOwner is set to 1 only when the viewer is this
			// barber, and is otherwise left at the request's default.
			request.setStart(start);
			request.setOffset(offset);
			request.setHairType(hairType);
			request.setBarberId(barberId);
			if (BarberApplication.isLogin && BarberApplication.accountInfo.getId() == barberId) {
				request.setIsOwner(1);
			}
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			intent.setPackage(getPackageName());
			HttpConnRunnable runnable = new HttpConnRunnable(this, 0, "15",request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", runnable);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}
	}
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	private void initFilter() {
		filter.addAction("15zx");
		filter.addAction("65zx");
		// From API 33 the receiver is registered as not exported; on older versions only senders
		// holding HttpNetService.PERMISSION can reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("15zx")) {
				String result = intent.getStringExtra("Result");
				// Gson returns null for a null Result, which is handled below by showing the
				// no-data view.
				ViewHairWorksResponse response = new Gson().fromJson(result, ViewHairWorksResponse.class);
				// Cleared before anything else so the getData below, or the next scroll, can send
				// again.
				ViewWorksActivity.this.getDataFlag = false;
				// the old type's page is dropped and the new type's first page asked
				if (getDataAgain) {
					getDataAgain = false;
					getData();
					return;
				}
				llRegreshing.setVisibility(View.GONE);
				if (response == null) {
					tvNodata.setVisibility(View.VISIBLE);
				}else{
					if (response.getCode().equalsIgnoreCase("0")) {
						// With offset 18, a first page of 18 moves start to 18; a second page of 7
						// then sets endFlag and moves start to 25.
						if (response.getWorks().size() < offset) {
							endFlag = true;
						}
						list.addAll(response.getWorks());
						adapter.notifyDataSetChanged();
						start += response.getWorks().size();
					}
					// The no-data view shows only when nothing at all is loaded, not when a later
					// page adds nothing.
					if (list.size() < 1) {
						tvNodata.setVisibility(View.VISIBLE);
					}
					mPullRefreshGridView.onRefreshComplete();
				}
			}else if (action.equalsIgnoreCase("65zx")) {
				// The progress dialog from deleteWork is closed whatever the outcome.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				String result = intent.getStringExtra("Result");
				BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
				if (response == null) {
					Toast.makeText(ViewWorksActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}else if (response.getCode().equals("0")) {
					// The range check skips a position that is no longer in the list, for example
					// after changeType cleared it while the delete was pending.
					if (delete_position <= list.size()-1 && delete_position >= 0) {
						list.remove(delete_position);
						adapter.notifyDataSetChanged();
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					Toast.makeText(ViewWorksActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	public void changeType(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, Data.HairType.HairArray, "类型", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
				// which indexes the dialog's entries; HairInt gives the hairType value used in
				// requests for that entry.
				hairType = Data.HairType.HairInt[which];
				SharedPreferencesUtils.putInt(ViewWorksActivity.this, "hair_type", hairType);
				list.clear();
				start = 0;
				// a new type starts a new list, so paging may continue again
				endFlag = false;
				// If a page of the old type is still pending, this getData is dropped and the
				// pending reply sends the new request instead; otherwise the request goes out now.
				getDataAgain = getDataFlag;
				getData();
				textTitle.setText(Data.HairType.HairArray[which]);
			}
		});
		dialog.show();
	}
}

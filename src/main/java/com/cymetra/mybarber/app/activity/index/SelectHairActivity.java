/*
 * A two-column, pull-to-refresh grid of hairstyle works filtered by a hair type kept in shared
 * preferences. getData sends a paged request (code "19") with a start time, a direction and a page
 * size. The receiver either appends older works or prepends newer ones to the list that the
 * adapter shares. Two flags allow only one request in flight and drop a reply that belongs to a
 * hair type the user has since replaced. changeType resets the list and reloads, and the pull
 * gestures page from the first or last item's publish date.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.reserve.FxmReserveActivity;
import com.cymetra.mybarber.app.adapter.PullToRefreshGridViewAdapter;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.ViewHairWorksRequest;
import com.cymetra.mybarber.app.network.response.ViewHairWorksResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

public class SelectHairActivity extends BaseActivity{
	private TextView textTitle;
	private TextView textShai;
	private GridView mGridView;
	private PullToRefreshGridView mPullRefreshGridView;
	private ArrayList<WorkInfo> list;
	private PullToRefreshGridViewAdapter adapter;
	/**
	 * Page anchor sent with each request; it is set from the clock or from a loaded item's publish
	 * date before each getData.
	 */
	private Long startTime = System.currentTimeMillis();
	/**
	 * Sent as the request's offset on every page.
	 */
	private final int offset = 18;
	private int direction = 1; //0-获取更多老数据 1-刷新获取最新数据
	private int hairType = 0;
	private LinearLayout llNoData;
	private LinearLayout llRegreshing;
	/**
	 * Created with the activity, filled with "19zx" and registered in onCreate, and unregistered
	 * in onDestroy.
	 */
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter filter = new IntentFilter();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_hair);
		textTitle = (TextView) findViewById(R.id.title);
		textShai = (TextView) findViewById(R.id.shai);
		textShai.setVisibility(View.VISIBLE);
		// Restores the type last chosen in changeType so the title and first request use it.
		hairType = SharedPreferencesUtils.getInt(SelectHairActivity.this, "hair_type");
		initView();
		filter.addAction("19zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		startTime = System.currentTimeMillis();
		// The first load asks for works older than the current time, and the reply appends them.
		direction = 0;//开始获取旧数据。
		getData();
		mPullRefreshGridView.setPullToRefreshEnabled(true);
		llRegreshing.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onBackPressed() {
		// Pressing back while a refresh spinner is showing stops the spinner instead of leaving
		// the screen.
		if(mPullRefreshGridView.isRefreshing()){
			mPullRefreshGridView.onRefreshComplete();
		}else{
			super.onBackPressed();
		}
	}
	
	private void initView(){
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling from the top asks for works newer than the first item (direction 1). Any
				// other pull asks for works older than the last item (direction 0). For example,
				// with items dated 500 down to 100, a top pull sends 500 and a bottom pull sends
				// 100. An empty list always pages back from now.
				if(list.size()>0){
					if(mPullRefreshGridView.hasPullFromTop()){//从顶部下拉，加载最新数据
						startTime = list.get(0).getPublishDate();
						Log.d("hasPullFromTop", "startTime:"+startTime);
						direction =1;//最新数据
					}else{
						startTime = list.get(list.size()-1).getPublishDate();
						direction =0;//最老数据
					}
				}else{
					startTime = System.currentTimeMillis();
					direction =0;//最老数据
				}
				getData();
			}
		});
		
		list = new ArrayList<WorkInfo>();
		// The adapter holds this same list, so the receiver's addAll calls appear after
		// notifyDataSetChanged.
		adapter = new PullToRefreshGridViewAdapter(SelectHairActivity.this, list, 2);//2-两列
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(2); //两列 
		mGridView.setHorizontalSpacing(5);
		mGridView.setVerticalSpacing(5);
		mGridView.setClickable(true);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SelectHairActivity.this,ViewWorkActivity2.class);
				intent.putExtra("info", list.get(position));
				startActivity(intent);
			}
		});
		llNoData = (LinearLayout) findViewById(R.id.noData);
		llRegreshing = (LinearLayout) findViewById(R.id.loading);
		
		// Maps stored type values -1 to 5 onto HairArray indexes 0 to 6, so type 2 shows
		// HairArray[3]. Any other value leaves the title unchanged.
		switch(hairType){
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
		case 5:
			textTitle.setText(Data.HairType.HairArray[6]);
			break;
		default:
			break;
		}
	}
	/**
	 * getDataFlag is true while a request is in flight, and getData sends nothing until the
	 * receiver clears it. getDataAgain marks the pending reply as belonging to an earlier hair
	 * type.
	 */
	private boolean getDataFlag = false;
	private boolean getDataAgain = false;//类型改了而上次的请求未返回
	private void getData() {
		// The empty-state view is hidden even when no new request is sent.
		llNoData.setVisibility(View.GONE);
		if(!getDataFlag){
			getDataFlag = true;
			ViewHairWorksRequest request = new ViewHairWorksRequest();
			request.setStartTime(startTime);
			request.setDirection(direction);
			request.setOffset(offset);
			request.setHariType(hairType);
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			HttpConnRunnable httpConnThread = new HttpConnRunnable(SelectHairActivity.this,
					0,
					"19",request);	
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", httpConnThread);
			intent.putExtras(bundle);
			intent.setPackage(getPackageName());
			sendBroadcast(intent); // 发送广播请求数据
		}
	}
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("19zx")){
				// A stale reply is thrown away. Both flags are cleared so getData can send a fresh
				// request with the current type, and the loading state stays until that reply
				// arrives.
				if(getDataAgain){//旧类型的结果不要，按新类型重新获取
					getDataAgain = false;
					getDataFlag = false;
					getData();
					return;
				}
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				ViewHairWorksResponse response = gson.fromJson(result, ViewHairWorksResponse.class);
				llRegreshing.setVisibility(View.GONE);
				if(response!=null){
					if(response.getCode().equalsIgnoreCase("0")){
						// The direction read here is the one current at reply time. Older works go
						// to the end, and newer works go to the front in the order returned.
						if(direction==0){
							list.addAll(response.getWorks());
						}else{
							list.addAll(0,response.getWorks());
						}
						adapter.notifyDataSetChanged();
					}
					// The empty view appears when a parsed reply leaves the list empty, whether or
					// not its code was "0".
					if(list.size()<1){
						llNoData.setVisibility(View.VISIBLE);
					}
				}
				mPullRefreshGridView.onRefreshComplete();
				// Cleared only after a matching reply, so a reply that never arrives blocks
				// further getData calls.
				getDataFlag = false;
			}
		} 
	}
	/**
	 * Picking an entry stores HairInt[which] as the new type, clears the list and reloads from
	 * now. If a request is still in flight, getData sends nothing; getDataAgain makes the receiver
	 * discard that reply and issue the new request.
	 */
	public void changeType(View view){
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, Data.HairType.HairArray,
				"发型的类型", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						hairType = Data.HairType.HairInt[which];
						textTitle.setText(Data.HairType.HairArray[which]);
						SharedPreferencesUtils.putInt(SelectHairActivity.this,  "hair_type",hairType);
						startTime = System.currentTimeMillis();
						list.clear();
						direction = 0;//开始获取最新数据。
						getDataAgain = getDataFlag;
						getData();
					}
				});
		dialog.show();
	}
	/**
	 * Shows the loading view even if a request is already in flight, in which case getData sends
	 * nothing new and the current reply hides it.
	 */
	public void refresh(View view){
		getData();
		llRegreshing.setVisibility(View.VISIBLE);
	}
	public void toReserve(View view){
		Toast.makeText(this, "目前只支持北京地区的用户推荐哦，其他城市的敬请期待哦。", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(this,FxmReserveActivity.class);
		startActivity(intent);
	}
}

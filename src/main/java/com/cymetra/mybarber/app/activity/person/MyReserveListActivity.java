/*
 * Lists the user's reservation records read through ReserveTask and opens
 * MyReserveBarberListActivity for the tapped record's orderId. Loading runs on create and again
 * from the refresh text. dbCallBack fills the list shared with the adapter, redraws it through
 * handler, resets the unread-reserve count and broadcasts "main_tab_refresh_has_msg" within the
 * app.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.db.reserve.ReserveList;
import com.cymetra.app.lib.db.reserve.ReserveListDB;
import com.cymetra.app.lib.db.reserve.ReserveTask;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.MyReserveListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 用户推荐列表
 *
 */
public class MyReserveListActivity extends BaseActivity implements IDBCallBack{

	private ListView listView;
	private ArrayList<ReserveListDB> list = new ArrayList<ReserveListDB>();
	private MyReserveListAdapter adapter;
	private ReserveList rlist = new ReserveList();
	private TextView textRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_reserve_list);

		textTitle = (TextView)this.findViewById(R.id.title);
		textTitle.setText("我的推荐");
		textRefresh = (TextView)this.findViewById(R.id.refresh);
		textRefresh.setVisibility(View.VISIBLE);
		// The refresh text and refresh(View) both lead to readDataFromLocalDb.
		textRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readDataFromLocalDb();
			}
		});
		
		initView();
		readDataFromLocalDb();
	}

	//初始化控件
	private void initView(){
		listView = (ListView)this.findViewById(R.id.listView);
		adapter = new MyReserveListAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> g, View v, int p, long id) {
				Intent intent = new Intent(MyReserveListActivity.this,MyReserveBarberListActivity.class);
				// p indexes the same list the adapter displays, so the orderId comes from the
				// tapped row.
				intent.putExtra("orderId", list.get(p).getOrderId());
				MyReserveListActivity.this.startActivity(intent);
			}
		});
	}
	
	//刷新
	public void refresh(View v){
		this.readDataFromLocalDb();
	}
	
	private void readDataFromLocalDb(){
		ReserveTask.readReserveList(this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "1001","","","请稍后。", this, true, false);
	}

	@Override
	public void dbCallBack(String type, String callBackValue) {
		rlist = new Gson().fromJson(callBackValue, ReserveList.class);
		// An empty or unparsed result leaves the rows already shown and the unread count
		// untouched; the type argument is not checked.
		if(rlist!=null && rlist.getList()!=null &&rlist.getList().size()>0){
			list.clear();
			list.addAll(rlist.getList());
			handler.sendEmptyMessage(0);
			
			// The unread count is reset only after a non-empty list has been shown, and the
			// broadcast is limited to this app's package.
			BarberApplication.accountInfo.setMyUnReadReserve(0);
			Intent it = new Intent();
			it.setAction("main_tab_refresh_has_msg");
			it.setPackage(getPackageName());
			sendBroadcast(it);
		}
	}
	
	/**
	 * Runs adapter.notifyDataSetChanged on the thread that created the handler, whichever thread
	 * delivered dbCallBack.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
}

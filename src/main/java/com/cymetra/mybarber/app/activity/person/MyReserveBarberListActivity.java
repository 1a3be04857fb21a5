/*
 * Shows the barbers listed for one order, identified by the "orderId" extra, and lets the user
 * open a barber's page or ask for a new list. onCreate builds the list view and calls getData,
 * whose "10001" result comes back through dbCallBack and refreshes the adapter through handler.
 * newSuggest sends a "85" request tied to the same orderId, and callBack closes the activity when
 * that request completes.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.db.reserve.ReserveBarberIndexDB;
import com.cymetra.app.lib.db.reserve.ReserveBarberList;
import com.cymetra.app.lib.db.reserve.ReserveTask;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.adapter.MyReserveBarberListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.request.FxmReserveRedoRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 计算推荐的发型师
 *
 */
public class MyReserveBarberListActivity extends BaseActivity implements CallBack,IDBCallBack,ICallBack<String>{

	private ListView listView;
	/**
	 * Shared with the adapter, so dbCallBack changes it in place and then only needs to notify the
	 * adapter.
	 */
	private ArrayList<ReserveBarberIndexDB> list = new ArrayList<ReserveBarberIndexDB>();
	private MyReserveBarberListAdapter adapter;
	private TextView name;
	private long orderId;
	
	private String[] types = new String[]{"查看发型师","查看理发店"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_reserve_barber_list);
		
		// Defaults to 0 when the extra is missing; the same value drives both getData and
		// newSuggest.
		orderId = this.getIntent().getLongExtra("orderId", 0);
		
		initView();
		getData();
	}
	
	private void initView(){
		listView = (ListView)this.findViewById(R.id.listView);
		adapter = new MyReserveBarberListAdapter(this,list);
		listView.setAdapter(adapter);
		
		name = (TextView)this.findViewById(R.id.name);
		name.setText(BarberApplication.accountInfo.getNickName() + ",您好:");
	}
	
	private void getData(){
		ReserveTask.readReserveBarberList(this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "10001",orderId,"","", "请稍后。。。", this, true, false);
	}
	
	//重新推荐
	public void newSuggest(View v){
		FxmReserveRedoRequest req = new FxmReserveRedoRequest();
		req.setRecommendId(orderId);
		TaskUtils.doNetAsync(this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "85",  new Gson().toJson(req), "", "", this, true, false);
		MobclickAgent.onEvent(MyReserveBarberListActivity.this, "10002");
	}
	
	//查看发型师
	@Override
	public void call(int position, int id) {
		// position indexes list, the same list the adapter shows, so the barber and order ids come
		// from the tapped row.
		Intent it = new Intent(this,ViewBarberActivity3.class);
		it.putExtra("barberId", list.get(position).getBarberId());
		it.putExtra("orderId", list.get(position).getOrderId());
		this.startActivity(it);
		MobclickAgent.onEvent(MyReserveBarberListActivity.this, "10003");
	}

	@Override
	public void call(int listPosition,int gridPosition, int id) {
	}

	@Override
	public void dbCallBack(String type, String callBackValue) {
		// Only "10001" results are handled, and the received list replaces the current contents
		// entirely.
		if(type.equals("10001")){
			ReserveBarberList rbList = new Gson().fromJson(callBackValue, ReserveBarberList.class);
			list.clear();
			list.addAll(rbList.getList());
			// The adapter is notified through handler, so notifyDataSetChanged runs on the thread
			// that created handler rather than on whichever thread delivers the callback.
			handler.sendEmptyMessage(0);
		}
	}
	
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

	@Override
	public void callBack(String actionType, String callBackValue) {
		// Only the "85" reply is handled, and the activity closes without re-reading the list.
		if(actionType.equals("85")){
			this.finish();
		}
	}
}

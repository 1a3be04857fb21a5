/*
 * Shows a single list of mails of one type, taken from the "flag" intent extra. onCreate wires the
 * list, registers for the "27zx" reply, and broadcasts a request with code "27". The loading view
 * stays visible until a reply is received. The receiver appends the parsed mails and shows the
 * empty view when nothing was loaded.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.MailListViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.Mail;
import com.cymetra.mybarber.app.network.request.GetMailsRequest;
import com.cymetra.mybarber.app.network.response.GetMailsResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {

	private ListView listView;
	private LinearLayout llNoData;
	private LinearLayout llLoading;
	
	private List<Mail> mails = new ArrayList<Mail>(); 
	private MailListViewAdapter adapter;
	
	private MyReceiver receiver;
	private IntentFilter intentFilter;

	/**
	 * Mail type sent with the request. The intent extra overrides it, falling back to the
	 * constructor's value.
	 */
	private int flag = 0;
	
	public MsgListActivity() {
	}

	public MsgListActivity(int flag) {
		this.flag = flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_box_view);
		// The intent's "flag" extra wins over any value set by a constructor.
		flag = getIntent().getIntExtra("flag", flag);
		
		initView();
		initData();
		initReceiver();
		// The receiver is registered before the request is sent, so the reply cannot arrive
		// unheard.
		getData();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		llNoData = (LinearLayout) findViewById(R.id.noData);
		llLoading = (LinearLayout) findViewById(R.id.header);
	}
	
	private void initData() {
		adapter = new MailListViewAdapter(this, mails);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Packs the request into a Parcelable HttpConnRunnable under "HttpPoolParamFxmKey" and
	 * broadcasts it to the app's own package.
	 */
	private void getData() {
		
		GetMailsRequest getMailsRequest = new GetMailsRequest();
		getMailsRequest.setAccount(BarberApplication.account);
		getMailsRequest.setAccountId(BarberApplication.accountInfo.getId());
		getMailsRequest.setType(flag);
		getMailsRequest.setUid(BarberApplication.uid);
		
		HttpConnRunnable httpPoolParamFxm = new HttpConnRunnable(
				this, 0, "27", getMailsRequest);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(
				"HttpPoolParamFxmKey", httpPoolParamFxm);
		
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		llLoading.setVisibility(View.VISIBLE);
	}
	
	private void initReceiver() {
		receiver = new MyReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("27zx");
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Hidden for any delivered action, before the action is checked.
			llLoading.setVisibility(View.GONE);
			if (action.equals("27zx")) {
				String res = intent.getStringExtra("Result");
				try {
					GetMailsResponse response = new Gson().fromJson(
							res, 
							GetMailsResponse.class);
					
					// A null reply (empty Result) adds nothing, and the response code is not
					// checked. Parse errors are only printed.
					if(response != null) {
						mails.addAll(response.getMails());
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The empty view is only ever shown here, never hidden again.
				if(mails.size() < 1)
					llNoData.setVisibility(View.VISIBLE);
			}
		}
	}
}

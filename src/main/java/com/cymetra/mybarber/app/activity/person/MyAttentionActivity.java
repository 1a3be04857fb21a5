/*
 * Displays the attention screen's layout. A broadcast receiver is held only while the activity is
 * in the foreground.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.AccountListViewAdapter;
import com.cymetra.mybarber.app.network.service.HttpNetService;

public class MyAttentionActivity extends BaseActivity {

	private ListView listView;
	private AccountListViewAdapter adpater;
	
	private MyReceiver receiver;
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myattention);
	}
	
	private void initView() {
		
	}

	/**
	 * Each resume builds and registers a new receiver. onPause unregisters it, so the two calls
	 * must stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		receiver = new MyReceiver();
		intentFilter = new IntentFilter();
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}

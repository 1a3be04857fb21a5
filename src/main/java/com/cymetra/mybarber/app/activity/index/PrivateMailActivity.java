/*
 * Shows the private-message conversation with one friend and sends new messages to them. The
 * friend id comes from the "friendId" extra. getData and send each wrap a request in an
 * HttpConnRunnable and broadcast it within this app, tagged "47" for GetFriendMailRequest and "46"
 * for NewMailRequest. Replies arrive in MyReceiver as "47zx" and "46zx" broadcasts. The receiver
 * appends either the loaded mails or a local copy of the sent text to list, then scrolls to the
 * end. The dialog field is shared by both requests and is cleared when a reply dismisses it.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.MailDailogItemAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.Mail;
import com.cymetra.mybarber.app.network.request.GetFriendMailRequest;
import com.cymetra.mybarber.app.network.request.NewMailRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetMailsResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PrivateMailActivity extends BaseActivity{
	
	private ArrayList<Mail> list;
	/**
	 * Conversation partner. A negative value turns loading off.
	 */
	private Long friendId = (long) -1;
	private ListView listView;
	private MailDailogItemAdapter adapter;
	private EditText etInput;
	private MyReceiver receiver ;
	private IntentFilter intentFilter ;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_view_mail);
		
		// A missing extra gives -1, which getData treats as no conversation to load.
		friendId = getIntent().getLongExtra("friendId", -1);
		//注册广播
		initReceiver();
		
		// initView creates list and adapter before getData sends anything, because the receiver
		// writes into them.
		initView();
		getData();
		
	}
	
	private void initReceiver(){
		receiver = new MyReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("47zx");
		intentFilter.addAction("46zx");
		// Only senders holding HttpNetService.PERMISSION can deliver here. The receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.listView);
		etInput = (EditText) findViewById(R.id.editText);
		// Touching the list hides the keyboard and cursor. Returning false lets the list still
		// handle the touch and scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				etInput.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		list = new ArrayList<Mail>();
		adapter = new MailDailogItemAdapter(this,list);
		listView.setAdapter(adapter);
	}
	
	private void getData(){
		if(friendId >= 0){
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			GetFriendMailRequest request = new GetFriendMailRequest();
			request.setAccountId(BarberApplication.accountInfo.getId());
			request.setFriendId(friendId);
			HttpConnRunnable cwr = new HttpConnRunnable(PrivateMailActivity.this, 0, "47", request);
			Bundle bd = new Bundle();
			bd.putParcelable("HttpPoolParamFxmKey", cwr);
			intent.putExtras(bd);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			// The dialog can be cancelled with Back or an outside touch, so the user can close it
			// even if no reply arrives.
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
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the keyboard so it does not stay up once the screen closes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
		unregisterReceiver(receiver);		
	}
	
	/**
	 * Holds the most recently sent text. The "46zx" handler turns it into a Mail on success.
	 */
	String content = "";//存放发送的内容，发送成功之后添加到list中显示
	public void send(View view){
		// Whitespace-only input trims to empty, so nothing is sent.
		content = etInput.getText().toString().trim();
		if(content != null && !content.equals("")){
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			NewMailRequest request = new NewMailRequest();
			request.setAccountId(BarberApplication.accountInfo.getId());
			request.setFriendId(friendId);
			request.setContent(content);
			request.setMailType(0);
			HttpConnRunnable cwr = new HttpConnRunnable(PrivateMailActivity.this, 0, "46", request);
			Bundle bd = new Bundle();
			bd.putParcelable("HttpPoolParamFxmKey", cwr);
			intent.putExtras(bd);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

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
			// The input is cleared right after sending, before any reply arrives. From then on the
			// text lives only in content.
			etInput.setText("");
		}
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equalsIgnoreCase("47zx")){				
				// The dialog is dismissed and nulled before parsing, so it closes even when the
				// reply is empty or an error.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null ;
				}
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				GetMailsResponse friendsResponses = gson.fromJson(result,GetMailsResponse.class);
				// An empty or unparsable result returns early and skips the final scroll.
				if(friendsResponses == null){
					return;
				}
				// A non-zero code shows the server's info text and leaves the list unchanged.
				if(!friendsResponses.getCode().equals("0")){
					Toast.makeText(PrivateMailActivity.this, friendsResponses.getInfo(), Toast.LENGTH_LONG).show();
					return;
				}
				list.addAll(friendsResponses.getMails());
				adapter.notifyDataSetChanged();
				
			}else if(action.equalsIgnoreCase("46zx")){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null ;
				}
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				BaseResponse baseresponse = gson.fromJson(result, BaseResponse.class);
				if(baseresponse == null){
					return;
				}
				// On success the sent text is added locally, stamped with the current time,
				// instead of reloading the conversation. fromId is this account and toId is the
				// friend.
				if(baseresponse.getCode().equalsIgnoreCase("0")){
					Mail mail = new Mail();
					mail.setContent(content);
					mail.setFriendId(friendId);
					mail.setFromId(BarberApplication.accountInfo.getId());
					mail.setToId(friendId);
					mail.setTime(System.currentTimeMillis());
					list.add(mail);
					adapter.notifyDataSetChanged();
				}
			}
			// Scrolls to the last row so the newest mail is visible after either reply.
			listView.setSelection(listView.getAdapter().getCount() - 1);
		}
	}

}

/*
 * Shows the signed-in user's reviews in a pull-to-refresh list, lets a long-click delete one, and
 * opens the barber's page on a tap. onCreate registers the receiver first, then builds the list
 * and shows a loading spinner, then broadcasts a load request. MyReceiver handles the 54zx reply
 * by hiding the spinner and appending the comments, and the 66zx reply by removing the deleted
 * row. The list, its adapter and delete_position are shared across these steps: a long-click
 * stores an index, deleteReview reads the comment id at that index, and a successful reply removes
 * that same index.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.adapter.MyBarberReviewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberComment;
import com.cymetra.mybarber.app.network.request.DeleteReviewRequest;
import com.cymetra.mybarber.app.network.request.GetMyReviewRquest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetMyBarberReviewResposne;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

public class MyReviewForBarberActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MyBarberReviewAdapter adapter;
	private ArrayList<BarberComment> list;
	private MyReceiver receiver;
	private IntentFilter filter;
	/**
	 * Sent as the request type in getData; nothing in this class assigns it, so it is always 0
	 * here.
	 */
	private int flag=0;
	private ProgressDialog pd;
	private TextView tvNoData;
	/**
	 * Index set by the long-click handler; deleteReview takes the comment id from it and the 66zx
	 * success branch removes the row at it, so the list must not change order between confirm and
	 * reply.
	 */
	private static int delete_position=-1;
	/**
	 * Wait dialog for a delete; the 66zx branch dismisses it and sets it to null, and the null
	 * check there covers a dialog the user already cancelled.
	 */
	private ProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_review);
		
		textTitle=(TextView)findViewById(R.id.title);
		textTitle.setText("我的评论");
		
		// The receiver is registered before getData broadcasts, so it already exists when the load
		// reply arrives; initView must also run before getData because getData touches tvNoData.
		initFilter();
		initView();
		getData();
	}
	
	private void initView(){
		refreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		tvNoData=(TextView)findViewById(R.id.noData);
		
		list=new ArrayList<BarberComment>();
		adapter=new MyBarberReviewAdapter(this,list);
		
		listView=refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0x0000000);
		listView.setOnItemClickListener(this);
		// A long-press asks for confirmation before deleting, and only the positive button goes on
		// to deleteReview.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// When not logged in the press is still consumed but nothing happens.
				if(BarberApplication.isLogin){
					delete_position=position;
					AlertDialog.Builder builder = new AlertDialog.Builder(MyReviewForBarberActivity.this);
					builder.setTitle("提醒");
					builder.setMessage("删除当前评论？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									deleteReview();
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
				// Returning true marks the long-click as consumed.
				return true;
			}
		});
		listView.setDivider(getResources().getDrawable(R.drawable.line_b));
		
		tvNoData.setVisibility(View.GONE);
		
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
			pd = null;
		}
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		pd.show();
	}
	
	private void deleteReview(){
		
		// The request carries the account and the id of the comment at delete_position, with
		// review type 2.
		DeleteReviewRequest dr=new DeleteReviewRequest();
		dr.setAccount(BarberApplication.account);
		dr.setReviewId(list.get(delete_position).getCommentId());
		dr.setReviewType(2);

		// the request is handed to the network service by broadcast
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		
		// The what code "66" pairs with the "66zx" branch of MyReceiver, which applies the result.
		HttpConnRunnable hrb = new HttpConnRunnable(this, 0, "66", dr);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", hrb);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		// The user may cancel the wait dialog by touching outside or pressing back; the delete
		// request has already been sent and its reply is still handled.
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
	
	
	private void initFilter() {
		filter = new IntentFilter();
		filter.addAction("54zx");
		filter.addAction("55zx");
		filter.addAction("66zx");
		
		receiver = new MyReceiver();
		// Passing HttpNetService.PERMISSION means only broadcasters holding that permission reach
		// this receiver.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in initFilter.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Builds a review request from the static session fields in BarberApplication and broadcasts
	 * it to the network service inside this package under the what code "54".
	 */
	private void getData(){
		tvNoData.setVisibility(View.GONE);
		String passWhat="54";
		GetMyReviewRquest gpsr = new GetMyReviewRquest();
		gpsr.setAccount(BarberApplication.account);
		gpsr.setAccountId(BarberApplication.accountInfo.getId());
		gpsr.setType(this.flag);
		gpsr.setUid(BarberApplication.uid);
		
		HttpConnRunnable hrb = new HttpConnRunnable(this, 0,passWhat, gpsr);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", hrb);
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("54zx")) {
				// The spinner shown in initView stays up until this reply arrives.
				pd.hide();
				String result = intent.getStringExtra("Result");
				Log.d("###########","result:"+result);
				try {
					GetMyBarberReviewResposne response=new Gson().fromJson(result, GetMyBarberReviewResposne.class);	
					if(response!=null){
						if(response.getCode().equals("0")){
							// Comments are appended without clearing, so each reply adds to what
							// is already listed.
							list.addAll(response.getComments());
							adapter.notifyDataSetChanged();
						}
					}
					// The empty label also appears when the reply is null or its code is not "0",
					// because the list then stays empty.
					if(list.size()<1){
						tvNoData.setVisibility(View.VISIBLE);
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}else if(action.equals("66zx")){
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				String result = intent.getStringExtra("Result");
				BaseResponse response=new Gson().fromJson(result, BaseResponse.class);
				// A null parse result and a non-zero code both show the same retry toast and leave
				// the list unchanged.
				if(response==null){
					Toast.makeText(MyReviewForBarberActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}else{
					if(response.getCode().equals("0")){
						// Removes the row the user confirmed, using the index stored at long-click
						// time.
						list.remove(delete_position);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(MyReviewForBarberActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
					}	
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap opens ViewBarberActivity3 with the barberId of the tapped comment.
		Intent it=new Intent(this,ViewBarberActivity3.class);
		it.putExtra("barberId", list.get(position).getBarberId());
		startActivity(it);
	}

	
}

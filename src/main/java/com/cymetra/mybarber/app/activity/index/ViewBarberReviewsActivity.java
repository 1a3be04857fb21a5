/*
 * Shows a paged list of reviews for the barber whose id arrives in the "barberId" extra. Each page
 * request is broadcast to the app's own network service as an HttpConnRunnable, and the reply
 * comes back as a "9zx" broadcast that MyReceiver parses with Gson and appends to the list backing
 * the adapter. onResume clears the list and loads the first page, and the scroll listener asks for
 * further pages. The isLoading and isEnd flags keep it from sending overlapping requests or asking
 * past the last page.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.ViewBarberReviewListAdapter;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberComment;
import com.cymetra.mybarber.app.network.request.GetReviewsForBarberRequest;
import com.cymetra.mybarber.app.network.response.GetReviewsForBarberResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ViewBarberReviewsActivity extends BaseActivity {

	private ListView mListView;
	private ArrayList<BarberComment> list;
	private ViewBarberReviewListAdapter adapter;
	private long startTime;
	/**
	 * Page size sent with every request; a reply with fewer reviews than this marks the end of the
	 * data.
	 */
	private int offset=15;
	/**
	 * Falls back to 0 when the extra is missing.
	 */
	private Long barberId;
	private ProgressDialog dialog;
	private MyReceiver receiver;
	private IntentFilter intentFilter;
	private ProgressDialog pd;
	private TextView tvNodata;
	/**
	 * Set before each request and cleared only when a "9zx" reply arrives, so repeated scroll
	 * callbacks send no duplicate requests.
	 */
	boolean isLoading=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_barber_reviews);
		textTitle=(TextView) findViewById(R.id.title);
		textTitle.setText("评论");
		barberId=getIntent().getLongExtra("barberId", 0);
		initView();
		initFilter();
		
	}
	
	/**
	 * Set once a page comes back short and reset by onResume, which reloads from the start.
	 */
	private boolean isEnd=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// back from writing a review: the list loads again from the newest
		list.clear();
		adapter.notifyDataSetChanged();
		isEnd=false;
		getBarberReviews();
	}
	
	private OnScrollListener listScrollListener=new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// load the next page once the end of the list is reached
			if(totalItemCount>1&&!isEnd){
				// For example, with 15 items and items 10 to 14 visible, 10+5 >= 15 fires a
				// request; totalItemCount>1 leaves the first load to onResume.
				if(firstVisibleItem+visibleItemCount>=totalItemCount&&!isLoading){
					getBarberReviews();
				}
			}
			
		}
	};
	
	private void initView(){
		Log.d(""+ViewBarberReviewsActivity.class.getSimpleName(), "initView");
		tvNodata=(TextView) findViewById(R.id.noData);
		mListView=(ListView) findViewById(R.id.listView);
		list=new ArrayList<BarberComment>();
		adapter=new ViewBarberReviewListAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(listScrollListener);

	}
	
	private void initFilter(){
		intentFilter=new IntentFilter();
		intentFilter.addAction("9zx");
		receiver=new MyReceiver();
		// Only broadcasts from senders holding HttpNetService.PERMISSION reach this receiver;
		// onDestroy unregisters it.
		this.registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
	
	public void reviewBarber(View v){
		Intent i=new Intent(this, ReviewBarberActivity.class);
		// When the review screen closes, onResume reloads the list, so a new review shows at the
		// top.
		i.putExtra("barberId", barberId);
		startActivity(i);
	}
	private void getBarberReviews(){
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
		tvNodata.setVisibility(View.GONE);
		Log.d(""+ViewBarberReviewsActivity.class.getSimpleName(), "getBarberReviews");
		isLoading=true;
		GetReviewsForBarberRequest request=new GetReviewsForBarberRequest();
		request.setBarberId(barberId);
		// Index of the last item; it is -1 when the list is empty but is read only in the else
		// branch.
		int maxSize=list.size()-1;
		// page from the time of the last loaded review
		if(list.size()<1){
			startTime=System.currentTimeMillis();
		}else{
			// Example: after a first page of 15 reviews, the next request starts from the time of
			// review 15, with direction 0.
			startTime=list.get(maxSize).getTime();
		}
		request.setStartTime(startTime);
		request.setOffSet(offset);
		request.setDirection(0);
		HttpConnRunnable r=new HttpConnRunnable(this, 0, "9", request);
		Bundle bl = new Bundle();
		bl.putParcelable("HttpPoolParamFxmKey", r);
		Intent ins = new Intent();
		ins.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		ins.putExtras(bl);
		// setPackage keeps the request broadcast inside this app.
		ins.setPackage(getPackageName());
		sendBroadcast(ins);
		dialog=new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});
		// MyReceiver dismisses this dialog when the reply arrives; the user may also cancel it by
		// touching outside it.
		dialog.show();
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			Log.d("*********************", "action = "+action);
			if (action.equalsIgnoreCase("9zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result=intent.getStringExtra("Result");
				Gson gson = new Gson();
				
				// Gson returns null when the "Result" extra is missing, which leads to the toast
				// in the else branch.
				GetReviewsForBarberResponse response=gson.fromJson(result, GetReviewsForBarberResponse.class);
				if(response!=null) {
					if(response.getCode().equals("0")){
						Log.d("*********************", "list size = "+list.size());
						// Appends to the same list the adapter was built on, so the new page shows
						// after the notify call.
						list.addAll(response.getBarberReviews());
						adapter.notifyDataSetChanged();
						if(list.size()<1){
							tvNodata.setVisibility(View.VISIBLE);
						}
						// Example: with offset 15, a reply of 7 reviews sets isEnd, so the scroll
						// listener stops requesting.
						if(response.getBarberReviews().size()<offset){
							isEnd=true;
						}
						pd.hide();
						adapter.notifyDataSetChanged();
					}
					
				}else {
					Toast.makeText(ViewBarberReviewsActivity.this, "没有获取到用户信息，请重试！", Toast.LENGTH_SHORT).show();
				}
				// Cleared for every reply, successful or not, so the next scroll can try again.
				isLoading=false;
			}
			
		}
		
		
	}
}

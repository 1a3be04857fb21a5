/*
 * Shows a pull-to-refresh list of articles fetched page by page from the server. getNetWorkData
 * packs a GetNewsListRequest into an HttpConnRunnable and broadcasts it within this app. The reply
 * comes back as a "56zx" broadcast, which MyReceiver parses before merging the items into articles
 * and refreshing the adapter. startTime and direction are shared state: they are set just before
 * each request and read again when the reply arrives. getDataFlag allows only one request to be
 * outstanding at a time.
 */
package com.cymetra.mybarber.app.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.InformationItemAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.ArticleIndex;
import com.cymetra.mybarber.app.network.request.GetNewsListRequest;
import com.cymetra.mybarber.app.network.response.GetNewsListResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

public class InformationActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ArrayList<ArticleIndex> articles;
	private ListView listView;
	private InformationItemAdapter adapter;
	/**
	 * Time anchor sent with each request: the first or last article's getTime, or the current time
	 * when the list is empty.
	 */
	private long startTime;
	/**
	 * Page size sent to the server. An older-direction reply with fewer items than this marks the
	 * end of the data.
	 */
	private int offset = 10;
	private int direction = 0;//0表示找老数据，1表示找新数据
	/**
	 * Set once an older fetch returns fewer than offset items. After that, pulling from the bottom
	 * only ends the refresh animation.
	 */
	private boolean isEnd = false;
	private PullToRefreshListView refreshListView ;
	private int inforType = 0;//咨询类型，default-0
	/**
	 * When a merge leaves 50 or more items, 20 are removed from the end opposite to where the new
	 * items went.
	 */
	private final int MaxNum = 50;//数组存满50条时移除20条
	private MyReceiver receiver;
	private IntentFilter filter;
	/**
	 * True while a request is outstanding. Every "56zx" reply clears it, whether or not the reply
	 * parsed.
	 */
	boolean getDataFlag = false;
	
	private LinearLayout llFirsLoading;
	private LinearLayout llReload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_list_layout);
		
		initView();
		initFilter();
		
		startTime = System.currentTimeMillis();
		direction = 0;
		getNetWorkData();
		// The first load asks for items older than now. The loading panel stays visible until the
		// first reply hides it.
		llFirsLoading.setVisibility(View.VISIBLE);
	}
	
	private void initFilter() {
		filter = new IntentFilter();
		filter.addAction("56zx");
		receiver = new MyReceiver();
		// Only senders holding HttpNetService.PERMISSION can deliver here. The receiver is
		// unregistered in onDestroy.
		InformationActivity.this.registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onResume() {
	    super.onResume();	    
	    // Redraws the rows on return, for example after onItemClick raised an article's read
	    // count.
	    adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(receiver);
	}

	/**
	 * 初始化显示信息
	 */
	private void initView(){
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setDrawingCacheEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull from the top asks for items newer than the first article's time. A pull
				// from the bottom asks for items older than the last article's time.
				if (refreshListView.hasPullFromTop()) {//从顶部加载
					if(articles.size() > 0){
						startTime = articles.get(0).getTime();
					}else{
						startTime = System.currentTimeMillis();
					}
					direction = 1;
					getNetWorkData();
				}else {//从底部加载更多
					if(!isEnd){//还有资讯尚未加载完
						if(articles.size() > 0){
							startTime = articles.get(articles.size() - 1).getTime();
						}else{
							startTime = System.currentTimeMillis();
						}
						direction = 0;
						getNetWorkData();
					}else{
						// Nothing more to load, so the spinner is stopped here rather than by a
						// reply.
						refreshListView.onRefreshComplete();
					}
				}
			}
		});
		listView = refreshListView.getRefreshableView();
		articles = new ArrayList<ArticleIndex>();
		adapter = new InformationItemAdapter(InformationActivity.this,articles);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setDividerHeight(0);//不显示分割线
		
		llFirsLoading = (LinearLayout) findViewById(R.id.loading);
		llReload = (LinearLayout) findViewById(R.id.reload);
	}
	
	/**
	 * 向服务器请求数据
	 */
	private void getNetWorkData(){
		llReload.setVisibility(View.GONE);
		// A call made while a request is in flight sends nothing. The reload panel is hidden
		// either way.
		if(!getDataFlag){
			getDataFlag = true;
			GetNewsListRequest request = new GetNewsListRequest();
			request.setStarttime(startTime);
			request.setOffset(offset);
			request.setDirection(direction);
			request.setUid(BarberApplication.uid);
			request.setNewstype(inforType);
			
			HttpConnRunnable cwr = new HttpConnRunnable(InformationActivity.this,
					0, "56", request);
			Bundle bd = new Bundle();
			bd.putParcelable("HttpPoolParamFxmKey", cwr);
			Intent broadcast = new Intent();
			broadcast.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			broadcast.putExtras(bd);
			// setPackage limits delivery to receivers inside this app.
			broadcast.setPackage(getPackageName());
			sendBroadcast(broadcast);	
		}
		
	}
	

	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equalsIgnoreCase("56zx")){
				llFirsLoading.setVisibility(View.GONE);
				String result = intent.getStringExtra("Result");

				Gson gson = new Gson();
				GetNewsListResponse getNewsListResponse = gson.fromJson(result,GetNewsListResponse.class);
				if(getNewsListResponse != null){
					// Only a code of "0" merges items. Any other code still falls through to end
					// the refresh and reset getDataFlag.
					if(getNewsListResponse.getCode().equals("0") ){
						//将获取的资讯加入到articles
						if(direction == 0){
							articles.addAll(getNewsListResponse.getArticleIndex());
							// Older items are appended, so the trim removes from the front.
							// Example: 45 held plus 10 received makes 55, which is at least 50, so
							// 20 are removed and 35 remain.
							if(articles.size() >= MaxNum){
								for(int i = 0 ; i < 20 ; i++)
									articles.remove(0);							
							}
						}else{
							// Newer items are inserted at the front, so the trim removes 20 from
							// the tail.
							articles.addAll(0, getNewsListResponse.getArticleIndex());
							if(articles.size() >= MaxNum){
								for(int i = 0 ; i < 20 ; i++)
									articles.remove(articles.size() - 1);							
							}
	
						}	
						if(direction == 0){
							// Only older fetches can detect the end. For example, 7 items returned
							// with offset 10 sets isEnd.
							if(getNewsListResponse.getArticleIndex().size() < offset){
								isEnd = true;
							}
						}
					}
				}
				refreshListView.onRefreshComplete();
				getDataFlag = false;
				// If the list is still empty after any reply, the reload panel is shown.
				if(articles.size() < 1){
					llReload.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	public void retry(View v){
		// Restarts like the first load, asking for items older than now, without clearing the
		// articles already held.
		startTime = System.currentTimeMillis();
		direction = 0;
		getNetWorkData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this,InformationWebviewActivity.class);
		// The ArticleIndex is passed as the "article" extra that InformationWebviewActivity reads.
		// The local read count is raised only after that screen is started.
		intent.putExtra("article", articles.get(position));
		startActivity(intent);
		articles.get(position).setReadNum(articles.get(position).getReadNum()+1);
	}
	
}

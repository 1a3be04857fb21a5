/*
 * Shows a paged, filterable list of barbers near the user and opens detail screens from it.
 * onCreate registers MyReceiver and calls initView, which builds the list and starts a thread that
 * waits briefly for a location before the first query. getNetWorkData puts the current filters and
 * paging window into a QueryBarbersRequest and broadcasts it to a network service. MyReceiver
 * parses the reply, fills the shared list and advances start. The filter popups and the city and
 * county pickers reset start to 0 and query again, while getDataFlag and getDataAgain keep queries
 * from overlapping.
 */
package com.cymetra.mybarber.app.activity.index;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.reserve.FxmReserveActivity;
import com.cymetra.mybarber.app.activity.util.SelectCityActivity;
import com.cymetra.mybarber.app.activity.util.SelectCountyActivity;
import com.cymetra.mybarber.app.adapter.FindBarberListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberIndex;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.QueryBarbersRequest;
import com.cymetra.mybarber.app.network.response.QueryBarbersResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

public class FindBarberActivity extends BaseActivity implements AdapterView.OnItemClickListener,CallBack{
	/**
	 * Static reference assigned to the current instance in onCreate.
	 */
	public static Activity fcontext;
	private int distance=0;
	/**
	 * Paging offset sent with each query: reset to 0 for a new first page and advanced by the
	 * number of rows each successful reply adds.
	 */
	private int start=0;
	/**
	 * Page size; a reply with fewer rows than this sets isEnd.
	 */
	private int offset=10;
	/**
	 * Index into Data.distanceArray, used only for the initial distance label.
	 */
	private int distanceType=4;
	/**
	 * Restored from the "hair_type" preference in onCreate and written back when the user picks a
	 * type in changeType.
	 */
	private int hairType=0;
	private int sortType=0;
	private int priceType=0;
	/**
	 * The same instance is handed to the adapter, so MyReceiver changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	public static ArrayList<BarberIndex> list;

	private PopupWindow mPopupWindow;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private FindBarberListAdapter adapter;
	private View contentView;
	private TextView textViewDistance;
	private TextView textViewType;
	private TextView textViewPrice;
	private TextView textViewSort;
	private LinearLayout headerView;
	private LinearLayout noDataView;
	
	private MyReceiver receiver=new MyReceiver();
	private IntentFilter filter=new IntentFilter();
	private Handler mGeocoderHandler;// 获取地址信息handler
	private String addressName; // 地址信息文字描述
	private TextView textAddress;
	private LocationManagerProxy locationManager = null;

	private FrameLayout frameLaout1, frameLaout2, frameLaout3, frameLaout4;
	private LinearLayout linearLayout1;

	private ListView popListView;
	private RelativeLayout relayout;
	private int statusBarHeight = 0;
	private int displayHeight = 0;
	private int contentViewHeight = 0;
	private int deltaHeight = 0; //相差的高度
	
	private int cityCode = 0; //当前城市代码
	private int countyCode = 0; //当前县区代码
	private int areaCode = 0;//当前区域代码(比县更小范围)
	/**
	 * Request codes for the picker activities, matched in onActivityResult.
	 */
	private final int SELECT_CITY = 1000 + 1;
	private final int SELECT_COUNTY = 1000 + 2;
	private TextView tvCity;
	/**
	 * True from the moment a query is broadcast until MyReceiver handles its reply.
	 */
	private boolean getDataFlag = false;
	/**
	 * Records that a first-page query was asked for while another was still running, so the
	 * receiver sends it in place of using the old reply.
	 */
	private boolean getDataAgain = false;
	/**
	 * Set by a pull from the top so that query does not show the loading header; cleared after one
	 * query.
	 */
	boolean isPulltoRefresh = false;
	private int TimeOutFlag = 0;
	private int lint=0;
	private int lint1=0;
	private int fint=0;
	private int mTextHeight=0;
	boolean mIsStart = false;
	boolean llDistanceIsVisibale=false;
	boolean llPriceIsVisible=false;
	/**
	 * Set when a reply returns fewer than offset rows; blocks further queries until a first-page
	 * call clears it.
	 */
	private boolean isEnd=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_barber);
		fcontext=this;
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		// Replies come back as this action, and only from senders holding
		// HttpNetService.PERMISSION; onDestroy unregisters the receiver.
		filter.addAction("6zx");
		this.registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		// initView reads this value to choose the type label, so it must be loaded first.
		hairType=SharedPreferencesUtils.getInt(this, "hair_type");
		initView();
		mIsStart = true;
		headerView.setVisibility(View.VISIBLE);
		refreshListView.setPullToRefreshEnabled(true);
		// changeDistance and the other popup methods compare this view's height with the display
		// height to place their popups.
		contentView = this.getWindow().findViewById(android.R.id.content);
	}
	 public void onBackPressed() {
		 // While a pull is in progress, back only ends the indicator; a second press leaves the
		 // screen.
		 if(refreshListView.isRefreshing())
		  {
		     refreshListView.onRefreshComplete();
		  }else{
		     super.onBackPressed();
		   }
		    }
	private void initView(){
		textViewDistance=(TextView) this.findViewById(R.id.distance);
		textViewType=(TextView) this.findViewById(R.id.type);
		textViewPrice=(TextView) this.findViewById(R.id.price);
		textViewSort=(TextView) this.findViewById(R.id.sort);
		textViewDistance.setText(Data.distanceArray[distanceType]);
		textAddress = (TextView) this.findViewById(R.id.locAddress);
		headerView = (LinearLayout) this.findViewById(R.id.header);
		noDataView = (LinearLayout) this.findViewById(R.id.noData);
		noDataView.setVisibility(View.GONE);
		headerView.setVisibility(View.GONE);
		// Maps hairType -1..5 to HairArray index hairType+1 (for example 2 gives index 3); any
		// other value leaves the label as it is.
		switch(hairType){
		case -1:
			textViewType.setText(Data.HairType.HairArray[0]);
			break;
		case 0:
			textViewType.setText(Data.HairType.HairArray[1]);
			break;
		case 1:
			textViewType.setText(Data.HairType.HairArray[2]);
			break;
		case 2:
			textViewType.setText(Data.HairType.HairArray[3]);
			break;
		case 3:
			textViewType.setText(Data.HairType.HairArray[4]);
			break;
		case 4:
			textViewType.setText(Data.HairType.HairArray[5]);
			break;
		case 5:
			textViewType.setText(Data.HairType.HairArray[6]);
			break;
		}
		textViewSort.setText(Data.sortArray[sortType]);

		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        refreshListView.setDrawingCacheEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// A pull from the top reloads from the first page, while a pull from the bottom
				// fetches the next page unless isEnd says there is none.
				if(refreshListView.hasPullFromTop()){
					start=0;
					isPulltoRefresh=true;
					getNetWorkData();
				}else{
					if(!isEnd)
					getNetWorkData();
					else
					refreshListView.onRefreshComplete();
				}
			}
        });
		listView = refreshListView.getRefreshableView();

		// The list is created empty here, so onResume's size check sees no rows until a reply
		// arrives.
		list=new ArrayList<BarberIndex>();
		adapter=new FindBarberListAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setDivider(this.getResources().getDrawable(
				R.drawable.line_b));
		
		// Without a geocoded city, cityCode stays 0.
		if(BarberApplication.geoCity != null){
			cityCode = BarberApplication.geoCity.getCode();
		}
		
		// Polls the latitude once a second and gives up once TimeOutFlag passes 10, about eleven
		// seconds, so the query still goes out without a fix; getNetWorkData then sends 0 for
		// missing coordinates.
		new Thread(){
			public void run(){
				TimeOutFlag = 0;
				while(BarberApplication.latitude == null){
					TimeOutFlag++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(TimeOutFlag > 10) //当获取不到地址信息时，查询附近的理发师
						break;
				}
				TimeOutFlag = 0;
				if(mIsStart){
					mIsStart = false;
				}
				// the query and its views belong to the main thread; one sent from onResume meanwhile
				// stands
				runOnUiThread(new Runnable(){
					public void run(){
						if(!getDataFlag)
							getNetWorkData();
					}
				});
			}	
		}.start();
		
		// On message 3000, copies addressName into the address label; other message codes are
		// ignored.
		mGeocoderHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 3000:
					if (textAddress != null)
						textAddress.setText(addressName);
					break;
				}
			}
		};

		linearLayout1 = (LinearLayout) this.findViewById(R.id.liearLayout1);
		frameLaout1 = (FrameLayout) this.findViewById(R.id.frameLayout1);
		frameLaout2 = (FrameLayout) this.findViewById(R.id.frameLayout2);
		frameLaout3 = (FrameLayout) this.findViewById(R.id.frameLayout3);
		frameLaout4 = (FrameLayout) this.findViewById(R.id.frameLayout4);
		relayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);
	
		tvCity = (TextView)this.findViewById(R.id.city);
		BarberApplication.myCity = SharedPreferencesUtils.getString(this, "country_name");
		// Shows the geocoded city's name only when a county name is stored under "country_name";
		// otherwise it shows a fixed placeholder.
		if(BarberApplication.myCity != null && !BarberApplication.myCity.equals("")){
			tvCity.setText(BarberApplication.geoCity.getNameCn());	
		}else{
			tvCity.setText("我的城市");
		}

	}

	@Override
	protected void onResume(){
		super.onResume();
		// Queries only when nothing is loaded and no query is out, so coming back from a detail
		// screen keeps the pages already loaded.
		if(!getDataFlag){
			if(list.size() < 1){
					start=0;
					getNetWorkData();	
			}
		}
	}

	public void changeDistance(View view){
		// The popup's top is the display height minus the content height, plus the filter bar's
		// bottom, minus 10. For example, 1920 - 1776 = 144, and with a bottom of 96 this gives y =
		// 230.
		contentViewHeight = contentView.getHeight();
		deltaHeight = displayHeight - contentViewHeight;
		lint1 = linearLayout1.getTop();
		fint = frameLaout1.getBottom();
		int y = deltaHeight+fint-10;
		int x = textViewDistance.getLeft();

		LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.popup_window, null);
        popListView = (ListView) layout.findViewById(R.id.listView);
        popListView.setAdapter(new ArrayAdapter(this,R.layout.popup_window_item,R.id.textView,Data.DistanceType.distanceArray));
        mPopupWindow = new PopupWindow(this);
        // The popup is one third of the screen width.
        mPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/3);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside-touchable, focusable and a non-null background together let a tap outside the
        // popup close it.
        mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(textViewDistance, Gravity.LEFT | Gravity.TOP, x, y);
        
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The same position indexes both the label array and the distanceId values, so
				// both arrays must be in the same order.
				mPopupWindow.dismiss();
				
				textViewDistance.setText(Data.DistanceType.distanceArray[position]);
				mPopupWindow = null;
				distance=Data.DistanceType.distanceId[position];
				textViewDistance.setText(Data.DistanceType.distanceArray[position]);
				start=0;
				getNetWorkData();	
			}
        });
	}
	
	public void changeType(View view){
		contentViewHeight = contentView.getHeight();
		deltaHeight = displayHeight - contentViewHeight;
		lint1 = linearLayout1.getTop();
		fint = frameLaout1.getBottom();
		int y = deltaHeight+fint-10;
		int x = frameLaout2.getLeft();
	
		LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.popup_window, null);
        popListView = (ListView) layout.findViewById(R.id.listView);
        popListView.setAdapter(new ArrayAdapter(this,R.layout.popup_window_item,R.id.textView,Data.HairType.HairArray));
        mPopupWindow = new PopupWindow(this);
        // This popup is two fifths of the screen width, wider than the other three filters.
        mPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()*2/5);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(textViewType, Gravity.LEFT | Gravity.TOP, x, y);
                
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				// HairInt turns the row position into the value sent to the server; it is also
				// stored so the next onCreate restores it.
				hairType=Data.HairType.HairInt[position];
				textViewType.setText(Data.HairType.HairArray[position]);

				SharedPreferencesUtils.putInt(FindBarberActivity.this, "hair_type", hairType);

				start=0;
				getNetWorkData();	
			}
        });
	}

	public void changeSort(View view){
		contentViewHeight = contentView.getHeight();
		deltaHeight = displayHeight - contentViewHeight;
		lint1 = linearLayout1.getTop();
		fint = frameLaout1.getBottom();
		// This popup is raised 20 pixels rather than 10.
		int y = deltaHeight+fint-20;
		int x = frameLaout4.getLeft();

		LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.popup_window, null);
        popListView = (ListView) layout.findViewById(R.id.listView);
        popListView.setAdapter(new ArrayAdapter(this,R.layout.popup_window_item,R.id.textView,Data.sortArray));
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/3);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(textViewSort, Gravity.LEFT | Gravity.TOP, x, y);
        
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				textViewSort.setText(Data.sortArray[position]);
				// The sort value sent to the server is the row position itself.
				sortType=position;
				start=0;
				getNetWorkData();	
			}
        });
	}
	
	public void changePrice(View view){
		contentViewHeight = contentView.getHeight();
		deltaHeight = displayHeight - contentViewHeight;
		lint1 = linearLayout1.getTop();
		fint = frameLaout1.getBottom();
		int y = deltaHeight+fint-10;
		int x = frameLaout3.getLeft();
 
		LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
        		R.layout.popup_window, null);
        popListView = (ListView) layout.findViewById(R.id.listView);
        popListView.setAdapter(new ArrayAdapter(this,R.layout.popup_window_item,R.id.textView,Data.PriceType.priceArray));
        mPopupWindow = new PopupWindow(this);
        mPopupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth()/3);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(layout);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(textViewPrice, Gravity.LEFT | Gravity.TOP, x, y);
        
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				// priceIntArray turns the row position into the price value sent with the query.
				priceType=Data.PriceType.priceIntArray[position];
				textViewPrice.setText(Data.PriceType.priceArray[position]);
				start=0;
				getNetWorkData();	
			}
        });
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 shows the loading header and message 1 hides the no-data view; both are
			// posted, so they run after the current call returns.
			switch (msg.what) {
			case 0:
				headerView.setVisibility(View.VISIBLE);
				break;
			case 1:
				noDataView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private boolean getNetWorkData(){
		handler.sendEmptyMessage(1);
		if(start==0)
			isEnd=false;
		// Only one query runs at a time: getDataFlag is set here and cleared only when the "6zx"
		// reply arrives, so calls made meanwhile end the pull indicator; a first-page call (a new
		// filter) made meanwhile is sent when that reply comes, in its place. A first-page call
		// (start 0) also clears isEnd so a filter change can page again.
		if (!isEnd&&!getDataFlag){
			getDataFlag = true;
		QueryBarbersRequest request = new QueryBarbersRequest();
		// Missing coordinates are sent as 0 instead of null.
		request.setLatitude(BarberApplication.latitude==null?0:BarberApplication.latitude);
		request.setLongitude(BarberApplication.longitude==null?0:BarberApplication.longitude);
		request.setAddress(BarberApplication.locAddress);
		request.setAccount(BarberApplication.account);
		request.setDistance(distance);
		request.setHairType(hairType);
		request.setSortType(sortType);
		request.setPriceType(priceType);
		request.setStart(start);
		request.setOffset(offset);
		request.setUid(BarberApplication.uid);
		request.setCoType(1);
		request.setCityCode(cityCode);
		request.setCountyCode(countyCode);
		request.setAreaCode(areaCode);
		
		// The request travels as a Parcelable HttpConnRunnable in a Bundle, broadcast with a
		// package restriction so only this app receives it.
		HttpConnRunnable runnable=new HttpConnRunnable(this,0,"6",request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", runnable);
		Intent intent=new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent);
		// The loading header appears only for a first page that was not started by a pull, because
		// a pull already shows its own indicator.
		if(!isPulltoRefresh&&start == 0)
			handler.sendEmptyMessage(0);
		isPulltoRefresh=false;
		}else{
		if(start==0)
			getDataAgain = true;
		refreshListView.onRefreshComplete();
		}
		// Always returns true, whether the query was sent or deferred.
		return true;
	}

	public void seeBarber(View view) {
		Intent intent = new Intent(this, ViewBarberActivity3.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
	}

	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			try{
			if(action.equalsIgnoreCase("6zx")){
				// The flag is cleared before the getDataAgain check so the deferred query can pass
				// getNetWorkData's guard.
				refreshListView.onRefreshComplete();
				getDataFlag = false;
				// the filters changed while this query ran: its reply is dropped and they are asked
				if(getDataAgain){
					getDataAgain = false;
					getNetWorkData();
					return;
				}
				// The JSON in the "Result" extra is parsed with Gson; a null or empty string gives
				// a null response, which skips straight to the empty-list check.
				String result=intent.getStringExtra("Result");
				Gson gson=new Gson();
				QueryBarbersResponse responseHttp=gson.fromJson(result, QueryBarbersResponse.class);
				headerView.setVisibility(View.GONE);
				if(responseHttp!=null){
					// Code "0" marks success; any other code clears rows only when the reply was
					// for a first page.
					if(responseHttp.getCode().equals("0")){
						// start is still 0 here only for a first-page reply, because getDataFlag
						// blocks other queries from changing it in between.
						if(start==0){
							list.clear();
							headerView.setVisibility(View.GONE);
						}
						if(responseHttp.getList().size()>0){
							list.addAll(responseHttp.getList());
							// For example, 10 rows from start 0 make start 10, and a later reply
							// of 4 rows makes it 14 and sets isEnd because 4 < 10.
							start+=responseHttp.getList().size();
							if(responseHttp.getList().size()<offset)
								isEnd=true;
						}
						adapter.notifyDataSetChanged();
					}else{			
						if(start==0){
							list.clear();
							headerView.setVisibility(View.GONE);
						}
					}
				}	
				// An empty list after any reply, including a failed one, shows the no-data
				// message.
				if(list.size() < 1){
					String text = "当前查询条件没有查询到符合条件的数据，请增加距离或者修改查询条件重新查询！";
					((TextView) noDataView.findViewById(R.id.noDataText))
							.setText(text);
					noDataView.setVisibility(View.VISIBLE);
				}
			}
			}catch(Exception e){
				// Any exception here, such as malformed JSON, is handled like an empty result.
				e.printStackTrace();
				headerView.setVisibility(View.GONE);
				if(list.size() < 1){
					String text = "当前查询条件没有查询到符合条件的数据，请增加距离或者修改查询条件重新查询！";
					((TextView) noDataView.findViewById(R.id.noDataText))
							.setText(text);
					noDataView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as an index into list to get the barber ID.
		Intent intent=new Intent(this,ViewBarberActivity3.class);
		intent.putExtra("barberId", list.get(position).getBarberId());
		startActivity(intent);
	}

	@Override
	public void call(int value, int flag) {
		// Adapter callback in which value is a row index; only the barber-name flag is handled.
		switch(flag){
		case R.id.fb_barber_name:
			Intent intent=new Intent(this,ViewBarberActivity3.class);
			intent.putExtra("barberId", list.get(value).getBarberId());
			startActivity(intent);
			break;
		}		
	}
	
	public void refresh(View view){
		// Sends with the current start, so after a page has loaded this asks for the next page,
		// not the first.
		getNetWorkData();
		headerView.setVisibility(View.VISIBLE);	
	}

	@Override
	public void call(int groupid, int childId, int flag) {
		Intent intent;
		switch(flag){
		case R.id.imageView:
			// Opens a single work only if childId is within the barber's work list; for example,
			// with 3 works a childId of 3 fails the size >= 4 check and nothing happens.
			if(list.get(groupid).getWorkIndex().size()>=childId+1){
				intent=new Intent(this,ViewWorkActivity2.class);
				WorkInfo wi=new WorkInfo();
				wi.setNickName(list.get(groupid).getNickName());
				wi.setImageId(list.get(groupid).getWorkIndex().get(childId).getImageId());
				wi.setWorkId(list.get(groupid).getWorkIndex().get(childId).getWorkId());
				wi.setAccountId(list.get(groupid).getBarberId());
				intent.putExtra("info", wi);
				startActivity(intent);
			}
			break;
		case R.id.imageMore:
			// Opens the barber's full list of works, passing flag 1.
			intent=new Intent(this,ViewWorksActivity.class);
			intent.putExtra("barberId", list.get(groupid).getBarberId());
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;	
		}		
	}

	public void myInfo(View view){
	}
	
	public void setCity(View view){
		Intent intent = new Intent(this, SelectCityActivity.class);
		startActivityForResult(intent, SELECT_CITY);
	}
	
	public void setArea(View view){
		// The county picker opens only when a county name is stored; otherwise the user must pick
		// a city first.
		BarberApplication.myCity = SharedPreferencesUtils.getString(this, "country_name");
		if(BarberApplication.myCity != null && !BarberApplication.myCity.equals(""))
		{
			Intent intent = new Intent(this, SelectCountyActivity.class);
			startActivityForResult(intent, SELECT_COUNTY);
		}
		else
		{
			Intent intent = new Intent(this, SelectCityActivity.class);
			startActivityForResult(intent, SELECT_CITY);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the filters unchanged.
		if(resultCode == RESULT_OK){
			if(requestCode == SELECT_CITY){
				tvCity.setText(BarberApplication.geoCity.getNameCn());
				// A new city resets the distance filter to 0 and sets the distance label to a
				// fixed text.
				textViewDistance.setText("全城");
				distance = 0;
				start = 0;
				// The newly picked city's code is sent as cityCode and areaCode; the old county no
				// longer applies.
				cityCode = areaCode = BarberApplication.geoCity.getCode();
				countyCode = 0;
				getNetWorkData();
			}else if(requestCode == SELECT_COUNTY){
				// An areaCode of 0 falls back to countyCode, and then to cityCode; for example, 0
				// and 0 give cityCode.
				textViewDistance.setText(data.getStringExtra("areaName"));
				countyCode = data.getIntExtra("countyCode", 0); //取所选县区的代码
				areaCode = data.getIntExtra("areaCode", 0);//取所选区域的代码
				if(areaCode == 0){
					if(countyCode == 0){
						areaCode = cityCode;
					}else{
						areaCode = countyCode;
					}
				}
					
				start = 0;
				getNetWorkData();
			}
		}
	}

	public void toReserve(View view){
		
		// The toast is shown and the reserve screen opens every time, whatever city is selected.
		Toast.makeText(this,"目前只支持北京地区的用户推荐哦，其他城市的敬请期待哦。",
				Toast.LENGTH_SHORT).show();
		
		Intent toReserve = new Intent(this,FxmReserveActivity.class);
		startActivity(toReserve);
	} 
}

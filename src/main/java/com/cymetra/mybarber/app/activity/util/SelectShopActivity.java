/*
 * Lets the user pick a barber shop, either from shops near the current position or by keyword
 * search, and hands the chosen shop's id, name and phone back to the caller through setResult.
 * Requests are not sent directly. Each one is wrapped in an HttpConnRunnable and broadcast under
 * the key "HttpPoolParamFxmKey". Its reply comes back as a broadcast named after the request code
 * plus "zx" ("34" keyword list, "58" nearby list, "61" address change), with JSON under "Result"
 * that MyReceiver parses with Gson. Both lists fill one shared list and adapter and share the
 * paging fields start and isEnd, while isGetNearBy decides whether pull gestures may request
 * keyword pages.
 */
package com.cymetra.mybarber.app.activity.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.NewShopActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.map.AMapViewActivity;
import com.cymetra.mybarber.app.adapter.QueryShopIndexItemAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.ShopIndex;
import com.cymetra.mybarber.app.network.request.GetBarberShopListRequest;
import com.cymetra.mybarber.app.network.request.GetShopNearbyRequest;
import com.cymetra.mybarber.app.network.request.ModifyShopAddressRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetBarberShopListResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

/**
 * Row buttons of QueryShopIndexItemAdapter reach call(position, id), since the adapter is built
 * with this activity, and AMap position fixes arrive through the two onLocationChanged overloads.
 */
public class SelectShopActivity extends BaseActivity implements AMapLocationListener,CallBack,ICallBack<String>{

	private ImageView ivSearch;
	private EditText   etKeyword;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private QueryShopIndexItemAdapter adapter;
	/**
	 * This is the same list object the adapter was built with, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<ShopIndex> list=new ArrayList<ShopIndex>();
	private LinearLayout linearLayout1,linearLayout2,addLayout;
	private MyReceiver receiver=new MyReceiver();
	private IntentFilter filter=new IntentFilter();
	/**
	 * Rows received so far and the start index of the next page; setting it to 0 starts a fresh
	 * query and makes the next reply clear the list first.
	 */
	private int start=0;
	private final int offset=10;
	private boolean getDataFlag=false;
	boolean  isPulltoRefresh=false;
	private ProgressDialog dialog;
	/**
	 * Set once a reply holds fewer than offset rows; after that getNetData sends nothing until
	 * start is reset to 0.
	 */
	boolean  isEnd=false;
	private int selectType=0;
	private EditText etNewAddress;
	private int nearByStart=0;
	private LocationManagerProxy locationManager=null;
	private boolean getNearbyFlag=true;
	/**
	 * Row whose address is being edited, or -1 after the edit panel is closed; submitAddress and
	 * the "61zx" reply act only when it is 0 or more.
	 */
	private int ModifyPosition=0;
	private String ModifyAddress="";
	private TextView textModifyAddress;
	private boolean isGetNearBy=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_shop);
		initView();
		initReceiver();
		selectType=0;
		// A null or zero latitude counts as no known position, so a fix is requested first and the
		// nearby query follows from onLocationChanged; otherwise the stored coordinates are used
		// at once.
		if(BarberApplication.latitude==null||BarberApplication.latitude==0)
		enableMyLocation();
		else
			getNearByShop();
		
	}
	/**
	 * Always returns true.
	 */
	public boolean enableMyLocation() {
		boolean enabled = true;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
		}
		// Updates from the "lbs" provider come at most every 2000 ms or 10 m and stop at the first
		// non-null fix or in onPause.
		locationManager.requestLocationUpdates("lbs",2000,10, this);  
		return enabled;
	}
	public void disableMyLocation() {
		// Requires locationManager to be non-null, which holds only from enableMyLocation until
		// the first fix clears it.
		locationManager.removeUpdates(this);
	}
	
	
	public void initView(){
		textModifyAddress=(TextView)findViewById(R.id.modifyName);
		linearLayout1=(LinearLayout)findViewById(R.id.linearLayout1);
		linearLayout2=(LinearLayout)findViewById(R.id.linearLayout2);
		linearLayout1.setVisibility(View.GONE);
		linearLayout2.setVisibility(View.GONE);
		addLayout=(LinearLayout)findViewById(R.id.addLayout);
		addLayout.setVisibility(View.GONE);
		etNewAddress=(EditText)findViewById(R.id.etNewaddress);
		etKeyword=(EditText)findViewById(R.id.editSearch);
		refreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		refreshListView.setDrawingCacheEnabled(false);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){

			@Override
			public void onRefresh() {
				// A top pull stops the spinner and restarts the keyword list at row 0. While
				// isGetNearBy is true, getNetData does nothing, so over a nearby listing this only
				// stops the spinner.
				if(refreshListView.hasPullFromTop()){
					refreshListView.onRefreshComplete();
					start=0;
					isPulltoRefresh=true;
					getNetData();
				}
				else{//上拉
					// Pulling up loads the next page only while more rows may exist, and never over a
					// nearby listing.
					if(isEnd!=true&&isGetNearBy==false)
					getNetData();
					else{
						refreshListView.onRefreshComplete();
					}
				}
			}
			
		});
		listView=refreshListView.getRefreshableView();
	   
	    adapter=new QueryShopIndexItemAdapter(this,list);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);  
		listView.setDivider(null);  
		
	}
	String keyWords;
	/**
	 * Also stores the trimmed text in keyWords, which getNetData sends. It returns false only for
	 * empty input, after a toast and a shake animation.
	 */
	private boolean checkInput() { // 判断用户输入的商铺名称或者关键字
		boolean res = true;
		keyWords = etKeyword.getText().toString().trim();
		 
		if (keyWords == null || keyWords.equals("")) { // 输入内容为空时给出错误提示
			Toast.makeText(this, "请输入店铺名称或者关键字。", Toast.LENGTH_LONG).show();
			etKeyword.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}

		return res;
	 
	}
	
	public void onBackPressed(){
		// While a pull refresh runs, Back only ends the refresh and stays on the screen.
		if(refreshListView.isRefreshing())
			refreshListView.onRefreshComplete();
		else
			super.onBackPressed();
	}
	/**
	 * Click handler: hides the keyboard, then starts a fresh keyword query only when input is
	 * present and a network is reachable, clearing isGetNearBy so getNetData is not skipped.
	 */
	public void search(View v) {
		this.closeInput(this);
		if (checkInput() == true) { // 判断输入的店铺名称或者关键字

			keyWords = etKeyword.getText().toString().trim();
			if (!AndroidUtil.hasNetWork(this)) {
				Toast.makeText(this, "无法连接到互联网\n请检查手机网络。", Toast.LENGTH_LONG)
						.show();
			} else {  
				 start=0;
				 isGetNearBy=false;
				 getNetData();
			}
		}
	}
	private void getNetData(){
		if(isGetNearBy==false){
			linearLayout1.setVisibility(View.GONE);
			linearLayout2.setVisibility(View.GONE);
			// A fresh query clears isEnd, so the end of a previous result list does not block it.
			if(start==0){
				isEnd=false;
			}
			// When the list has ended, no request is sent and only the pull spinner is stopped.
			if(isEnd==false&&getDataFlag==false){
				Intent intent=new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				GetBarberShopListRequest param1 = new GetBarberShopListRequest();
				param1.setAccount(BarberApplication.account);
				param1.setType(BarberApplication.type);
				param1.setUid(BarberApplication.uid);
				param1.setKeyWords(keyWords);
				param1.setStart(start);
				param1.setOffset(offset);
		
				// Request code "34" pairs with the "34zx" action registered in initReceiver,
				// through which the reply returns.
				HttpConnRunnable param = new HttpConnRunnable(this,
						0,"34",  param1);
				Bundle bundle=new Bundle();
				bundle.putParcelable("HttpPoolParamFxmKey",param);
				intent.putExtras(bundle);
				// Limiting the broadcast to this package keeps other apps from receiving the
				// request.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				dialog = new ProgressDialog(this);
				dialog.setMessage("查询中，请稍后");
				dialog.setCanceledOnTouchOutside(true);
				// 点击对话框外部，对话框消失
				dialog.setCancelable(true);
				// 点击返回键，对话框消失
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = null;
					}
				});
				dialog.show();
			}
			else{
				refreshListView.onRefreshComplete();
			}
		}
		
	}
	
	/**
	 * Asks for shops within distance 5000 of the stored coordinates, starting at nearByStart.
	 * Unlike getNetData it checks neither isGetNearBy nor isEnd, and it returns through the "58zx"
	 * branch of MyReceiver.
	 */
	private void getNearByShop(){
		Intent intent=new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		GetShopNearbyRequest param1 =new GetShopNearbyRequest ();
		param1.setAccount(BarberApplication.account);
		param1.setType(BarberApplication.type);
		param1.setStart(nearByStart);
		param1.setOffset(offset);
		param1.setDistance(5000);
		param1.setLatitude(BarberApplication.latitude);
		param1.setLongitude(BarberApplication.longitude);
		HttpConnRunnable  param = new HttpConnRunnable(this,0,"58",  param1);
		Bundle bundle=new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey",param);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		 dialog=new  ProgressDialog(this);
		 dialog.setMessage("查询中，请稍后");
		 dialog.setCanceledOnTouchOutside(true);    
		 dialog.show();
	}
	private void initReceiver() {
		// One action per request code; the reply actions are the codes "34", "58" and "61" plus
		// "zx".
		filter.addAction("34zx");
		filter.addAction("58zx");
		filter.addAction("61zx");
		// Replies are received until the activity is destroyed, also while it is left.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The proxy is kept rather than cleared, so a later disableMyLocation still finds it.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver; replies arriving after this are no longer
		// handled.
		unregisterReceiver(receiver);
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
				dialog=null;
			}
		}
	}
	/**
	 * Dispatches on the reply action. Each branch first dismisses the progress dialog if it is
	 * still showing, then parses "Result".
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String act=intent.getAction();
			if(act.equalsIgnoreCase("34zx")){
				if(dialog!=null){
					if(dialog.isShowing()==true){
						dialog.dismiss();
						dialog=null;
					}
				}
				 
				String result=intent.getStringExtra("Result");
				// A missing "Result" extra makes fromJson return null, which is handled the same
				// way as an empty result.
				GetBarberShopListResponse response=new Gson().fromJson(result, GetBarberShopListResponse.class);
				if(response==null){
					refreshListView.onRefreshComplete();
					linearLayout1.setVisibility(View.VISIBLE);
					linearLayout2.setVisibility(View.GONE);
				}
				else{
				// Only code "0" counts as success; any other code shows the server's info text as
				// a toast.
				if(response.getCode().equals("0")){
					if(start==0)
						list.clear();
					list.addAll(response.getList());
					adapter.notifyDataSetChanged();
					// Example with offset 10: a first page of 10 rows sets start to 10 and leaves
					// isEnd false; a second page of 4 rows sets start to 14 and isEnd to true, so
					// later upward pulls only stop the spinner.
					start+=response.getList().size();
					if(response.getList().size()<offset)
						isEnd=true;
					if(list.size()==0){
						linearLayout1.setVisibility(View.VISIBLE);
						linearLayout2.setVisibility(View.GONE);
					}
					refreshListView.onRefreshComplete();
				}else{
					 String str=response.getInfo();
					 Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(act.equalsIgnoreCase("58zx")){
				if (dialog != null) {
					if (dialog.isShowing() == true) {
						dialog.dismiss();
						dialog = null;
					}
				}
				// From here getNetData does nothing until search() or a new shop clears this flag, so pull
				// gestures send no keyword query over a nearby listing.
				isGetNearBy=true;
				String result=intent.getStringExtra("Result");
				GetBarberShopListResponse  response=new Gson().fromJson(result, GetBarberShopListResponse.class);
				if(response==null){
					linearLayout1.setVisibility(View.GONE);
					linearLayout2.setVisibility(View.VISIBLE);
				}
				else if(response.getCode().equals("0")){
					// The nearby reply also uses the keyword paging fields: the list is cleared
					// only when start is 0, and start grows by the rows received.
					if(start==0)
					list.clear();
					list.addAll(response.getList());
					Log.d("****************", "list:"+list.size());
					adapter.notifyDataSetChanged();
					start+=response.getList().size();
					if(response.getList().size()<offset)
						isEnd=true;
					// The nearby branch marks an empty result with linearLayout2, where the
					// keyword branch uses linearLayout1.
					if(list.size()>0){
						linearLayout1.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.GONE);
					}
					else
					{
						linearLayout1.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.VISIBLE);
					}
					refreshListView.onRefreshComplete();
				}else{
					 String str=response.getInfo();
					 Toast.makeText(context, str, Toast.LENGTH_LONG).show();
					}
			} else if(act.equals("61zx")){
				if (dialog != null&&dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result=intent.getStringExtra("Result");
				BaseResponse response=new Gson().fromJson(result, BaseResponse.class);
				// A null response or any code other than "0" keeps the panel open with a failure
				// toast, so the user can submit again.
				if(response!=null&&response.getCode().equals("0")){
				   Toast.makeText(SelectShopActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				   // ModifyPosition must still point at the edited row, or be -1 once the panel was
				   // closed. The local list is changed only after the server reports code "0".
				   if(ModifyPosition>=0)
				   list.get(ModifyPosition).setShopAddress(ModifyAddress);
				   addLayout.setVisibility(View.GONE);
				   adapter.notifyDataSetChanged();
				}
				else{
					Toast.makeText(SelectShopActivity.this, "修改失败，请您继续", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	/**
	 * The result comes back in onActivityResult.
	 */
	public void newShop(View v){
		
		Intent intent=new Intent(this,NewShopActivity.class);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Resetting ModifyPosition to -1 stops a late "61zx" reply from changing any row.
	 */
	public void hideNewAddress(View v){
		addLayout.setVisibility(View.GONE);
		ModifyAddress="";
		ModifyPosition=-1;
	}
	/**
	 * An empty address only shows a toast. Otherwise the new text is sent as request "61" together
	 * with the row's existing coordinates and shop id.
	 */
	public void submitAddress(View v){
		
		ModifyAddress=etNewAddress.getText().toString().trim();
		if(ModifyAddress==null||ModifyAddress.equals(""))
			Toast.makeText(this, "请填写详细位置。", Toast.LENGTH_SHORT).show();
		else{
			if(ModifyPosition>=0){
				Intent intent=new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				ModifyShopAddressRequest param1=new ModifyShopAddressRequest();
				
				  param1.setAccount(BarberApplication.account);
				  param1.setType(BarberApplication.type);
				  param1.setAddress(ModifyAddress);
				  param1.setLatitude(list.get(ModifyPosition).getShopLatitude());
				  param1.setLongitude(list.get(ModifyPosition).getShopLongitude());
				  param1.setShopId(list.get(ModifyPosition).getShopId());
				HttpConnRunnable  param = new HttpConnRunnable(this,0,"61",param1  );
				Bundle bundle=new Bundle();
				bundle.putParcelable("HttpPoolParamFxmKey",param);
				intent.putExtras(bundle);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				dialog = new ProgressDialog(this);
				dialog.setMessage("提交中，请稍后......");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						if (dialog != null&&dialog.isShowing()) {
							dialog.dismiss();
						}
						dialog = null;
					}
				});
				dialog.show();
			}
		}
	}
	@Override
	public void onLocationChanged(Location location) {
		// Only the first non-null fix triggers the nearby query, because the proxy is released
		// here; the coordinates are stored in BarberApplication so the next opening of this screen
		// can skip locating.
		if (location != null){
			BarberApplication.latitude = location.getLatitude();
			BarberApplication.longitude = location.getLongitude();
			if(locationManager!=null){
				 locationManager.removeUpdates(this);
				 locationManager = null;
			}
			nearByStart=0;
			if(getNearbyFlag==true){
				   getNearByShop();
			}
		}
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked. A returned "shopName" becomes the search keyword and
		// starts a fresh keyword query.
		if(resultCode==RESULT_OK){
			 keyWords=data.getStringExtra("shopName");
			 if(keyWords!=null){
				 start=0;
				 isGetNearBy=false;
				 getNetData();
			 }
		}
	}

	@Override
	public void call(final int position, int  id) { 
		// Dispatches on the id of the row control that was tapped; position indexes list.
		switch(id){
		    case R.id.select:
		    	AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("");
				builder.setMessage("确定选择当前理发店？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(
								DialogInterface dialog,
								int id) {
							Intent intent=new Intent();
							// Read when the user confirms, so position must still be valid in list
							// at that time.
							intent.putExtra("shopId", list.get(position).getShopId());
							intent.putExtra("shopName", list.get(position).getShopName());
							intent.putExtra("shopPhone", list.get(position).getShopPhone());
							dialog.cancel();
						    setResult(RESULT_OK, intent);
						    SelectShopActivity.this.finish();
						}
	
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(
							DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
					});
				builder.show();
				break;
		    case R.id.viewMap:{
		    	// Passes the row's coordinates and address parts to the map screen as separate
		    	// extras.
		    	Intent intent=new Intent(SelectShopActivity.this,AMapViewActivity.class);
		    	intent.putExtra("lat",list.get(position).getShopLatitude());
		    	intent.putExtra("lon", list.get(position).getShopLongitude());
		    	intent.putExtra("shop", list.get(position).getShopName());
		    	intent.putExtra("city", list.get(position).getShopCity());
		    	intent.putExtra("district", list.get(position).getShopDistrict());
		    	intent.putExtra("address",list.get(position).getShopAddress());
		    	intent.putExtra("street", list.get(position).getShopStreet());
		    	startActivity(intent);
		    }
		    break;
		    case R.id.modify:{
		    	// Opens the address panel for this row; submitAddress reads ModifyPosition to find
		    	// the shop.
		    	addLayout.setVisibility(View.VISIBLE);
		    	textModifyAddress.setText("请输入理发店<<"+list.get(position).getShopName()+">>的详细地址");
		    	ModifyPosition=position;
		    	break;
		    }
		}
	}

	/**
	 * Left empty; only the two-argument call is handled.
	 */
	@Override
	public void call(int controlPos, int position, int id) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			BarberApplication.latitude = location.getLatitude();
			BarberApplication.longitude = location.getLongitude();
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager = null;
			}
			nearByStart = 0;
			if (getNearbyFlag == true) {
				getNearByShop();
			}
		}
	}

	@Override
	public void callBack(String type, String info) {
		
	}
	
}

/*
 * Shows the user's reviews on two swipeable pages, barber reviews on page 0 and shop reviews on
 * page 1, with a sliding cursor under two tab labels. Each page is loaded at most once: getData
 * broadcasts a request to the network service only while that page's hasLoad entry is false, and
 * MyReceiver sets the entry when the 54zx or 55zx reply arrives and fills the matching list.
 * Selecting a page, by swipe or by tapping a tab, moves the cursor and asks for that page's data
 * if its list is empty. The adapters report taps on a row through call, which opens the barber or
 * shop screen.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.ReviewCallBack;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.index.ViewBarberReviewsActivity;
import com.cymetra.mybarber.app.activity.index.ViewShopInfoActivity;
import com.cymetra.mybarber.app.adapter.MyBarberReviewAdapter;
import com.cymetra.mybarber.app.adapter.MyShopReviewAdapter;
import com.cymetra.mybarber.app.adapter.ViewPagerAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberComment;
import com.cymetra.mybarber.app.network.model.BarberShopComment;
import com.cymetra.mybarber.app.network.request.GetMyReviewRquest;
import com.cymetra.mybarber.app.network.response.GetMyBarberReviewResposne;
import com.cymetra.mybarber.app.network.response.GetMyShopReviewResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MyReviewsActivity extends BaseActivity implements ReviewCallBack{

	private ViewPager mPager;
	/**
	 * Holds the two inflated pages; the index in this list equals the pager index and the hasLoad
	 * index.
	 */
	private ArrayList<View> listViews = new ArrayList<View>();
	
	private ImageView cursor;
	private TextView t1, t2;
	/**
	 * Left margin of the cursor image inside its half-screen tab, computed in initImageView.
	 */
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Width in pixels of the cursor bitmap, used with offset to size each tab step.
	 */
	private int bmpW;
	
	private MyBarberReviewAdapter barberAdapter;
	private ArrayList<BarberComment> barberCommentList;
	private MyShopReviewAdapter shopAdapter;
	private ArrayList<BarberShopComment> barberShopCommentList;

	private ViewPagerAdapter adapter;
	private LayoutInflater inflater;

	private MyReceiver receiver;
	private IntentFilter filter;
	
	private int flag=0;
	/**
	 * Final fields with constant initializers are compile-time constants, so call can use them as
	 * case labels; they are also passed to the adapters so call knows which list a position
	 * belongs to.
	 */
	private final int barberType=1;
	private final int shopType=2;
	
	// whether each page has received its data
	private ArrayList<Boolean> hasLoad=new ArrayList<Boolean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reviews);
		
		// Order matters: initView creates the inflater that findView uses, initImageView must set
		// offset and bmpW before findView builds the page listener whose fields read them, and
		// findView must fill hasLoad before getData(0) reads it.
		initFilter();
		initView();
		initImageView();
		findView();
		getData(0);
	}

	private void initView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));

		inflater = LayoutInflater.from(this);
	}
	
	private void findView() {
		// Clearing first keeps page indexes at 0 and 1.
		listViews.clear();
		
		View view1 = inflater.inflate(R.layout.msg_box_view, null);
		ListView listView1 = (ListView) view1.findViewById(R.id.listView);
		barberCommentList=new ArrayList<BarberComment>();
		barberAdapter=new MyBarberReviewAdapter(this,barberCommentList,barberType);
		listView1.setAdapter(barberAdapter);
		hasLoad.add(false);
		listViews.add(view1);

		View view = inflater.inflate(R.layout.msg_box_view, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		barberShopCommentList=new ArrayList<BarberShopComment>();
		shopAdapter=new MyShopReviewAdapter(this,barberShopCommentList,shopType);
		listView.setAdapter(shopAdapter);
		hasLoad.add(false);
		listViews.add(view);
		// The pager is created only after both pages exist, since ViewPagerAdapter receives the
		// full list.
		initViewPager();
	}

	private void initViewPager(){
		mPager = (ViewPager) findViewById(R.id.vPager);
		adapter = new ViewPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	
	private void initFilter() {
		filter = new IntentFilter();
		filter.addAction("54zx");
		filter.addAction("55zx");
		
		receiver = new MyReceiver();
		// Only broadcasters holding HttpNetService.PERMISSION can reach this receiver; onDestroy
		// unregisters it.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centers the cursor in the first half of the screen; for example a 720-pixel screen and a
		// 60-pixel bitmap give (360 - 60) / 2 = 150.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void getData(int pageIndex){
		// Once a reply has set the page's flag, no further request is sent even if the list came
		// back empty.
		if(!hasLoad.get(pageIndex)){
			String passWhat="";
			// Page 0 sends what code "54" and page 1 sends "55"; any other index returns without
			// sending.
			switch(pageIndex){
				case 0:
					passWhat="54";
					break;
				case 1:
					passWhat="55";
					break;
				default:
					return;
			}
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
			
			// The header loading indicator stays visible until the matching reply hides it.
			listViews.get(pageIndex).findViewById(R.id.header).setVisibility(View.VISIBLE);
		}
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("54zx")) {
				String result = intent.getStringExtra("Result");
				try {
					GetMyBarberReviewResposne response=new Gson().fromJson(result, GetMyBarberReviewResposne.class);
					// The header is hidden and the page marked loaded before the code is checked,
					// so a failed reply also ends loading and blocks a reload.
					listViews.get(0).findViewById(R.id.header).setVisibility(View.GONE);
					hasLoad.set(0, true);
					if(response!=null){
						if(response.getCode().equals("0")){
							// Comments are appended, not replaced; the hasLoad gate is what keeps
							// a second batch from being added.
							barberCommentList.addAll(response.getComments());
							barberAdapter.notifyDataSetChanged();
						}
					}
					// The no-data label is set after every reply, so it tracks whether the list
					// ended up empty.
					if (barberCommentList.size() < 1) {
						listViews.get(0).findViewById(R.id.noData).setVisibility(View.VISIBLE);
					} else {
						listViews.get(0).findViewById(R.id.noData).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if (action.equals("55zx")) {
				String result = intent.getStringExtra("Result");
				try {
					GetMyShopReviewResponse response=new Gson().fromJson(result, GetMyShopReviewResponse.class);
					listViews.get(1).findViewById(R.id.header).setVisibility(View.GONE);
					// Same flow as the 54zx branch, applied to page 1 and the shop list.
					hasLoad.set(1, true);
					if(response!=null){
						if(response.getCode().equals("0")){
							barberShopCommentList.addAll(response.getComments());
							shopAdapter.notifyDataSetChanged();
						}
					}
					if (barberShopCommentList.size() < 1) {
						listViews.get(1).findViewById(R.id.noData).setVisibility(View.VISIBLE);
					} else {
						listViews.get(1).findViewById(R.id.noData).setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// setCurrentItem triggers onPageSelected, so tab taps go through the same animation
			// and loading path as swipes.
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One tab step in pixels: the cursor margin on both sides plus its width; with offset 150
		 * and bmpW 60 that is 360, half of a 720-pixel screen.
		 */
		int one =offset * 2 +bmpW;
		/**
		 * These values are captured when the listener is built, so offset and bmpW must already be
		 * set.
		 */
		int two = one * 2;

		@Override
		public void onPageSelected(int arg0) {
			Log.d("******", "arg0: "+arg0);
			Animation animation = null;
			switch (arg0) {
				case 0:
					if (currIndex == 1) {
						// The x values are shifts from the cursor's matrix position, so moving to
						// page 0 ends at a shift of 0.
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					// An empty list triggers getData, which still sends nothing if the page is
					// already marked loaded.
					if(barberCommentList.size()<1){
						getData(arg0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					if(barberShopCommentList.size()<1){
						getData(arg0);
					}
					break;
				case 2:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
			}
			// currIndex is updated only after the animation is chosen, since the start point
			// depends on the previous page.
			currIndex = arg0;
			// setFillAfter keeps the cursor at the end position after the 300 ms slide.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	/**
	 * position indexes the list chosen by type. For barbers, content opens the review list and the
	 * nickname opens the barber page. For shops, content and nickName both open the shop page with
	 * the shop id.
	 */
	@Override
	public void call(int position, int id, int type) {
		// An id other than the two handled ones under each type starts nothing, and any type other
		// than barberType or shopType is ignored.
		switch(type){
			case barberType:
				switch(id){
					case R.id.content:
						Intent it1=new Intent(this,ViewBarberReviewsActivity.class);
						it1.putExtra("barberId", barberCommentList.get(position).getBarberId());
						startActivity(it1);
						break;
					case R.id.barberNickName:
						Intent it=new Intent(this,ViewBarberActivity3.class);
						it.putExtra("barberId", barberCommentList.get(position).getBarberId());
						startActivity(it);
						break;
				}
				break;
			case shopType:
				switch(id){
				case R.id.content:
					Intent it3=new Intent(this,ViewShopInfoActivity.class);
					it3.putExtra("barberShopId", barberShopCommentList.get(position).getShopId());
					startActivity(it3);
					break;
				case R.id.nickName:
					Intent it2=new Intent(this,ViewShopInfoActivity.class);
					it2.putExtra("barberShopId", barberShopCommentList.get(position).getShopId());
					startActivity(it2);
					break;
				}
				break;
		}
	}

}

/*
 * Shows an inbox with two swipeable tabs, system mails (page 0) and private messages (page 1).
 * Each tab's list is loaded lazily on first view. getData broadcasts a mail request to the network
 * service and shows that page's loading header. MyReceiver parses the reply, fills the matching
 * list and adapter, and marks the page loaded in hasLoad. A cursor image under the tab titles
 * slides between positions computed in initImageView. Because the page listener reads offset and
 * bmpW when it is built, initImageView must run before findView creates the pager.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.PrivateMailActivity;
import com.cymetra.mybarber.app.adapter.MailListViewAdapter;
import com.cymetra.mybarber.app.adapter.ViewPagerAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.Mail;
import com.cymetra.mybarber.app.network.request.GetMailsRequest;
import com.cymetra.mybarber.app.network.response.GetMailsResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MsgBoxActivity extends BaseActivity {

	private TextView t1, t2;
	private ImageView cursor;// 游标
	private ViewPager mPager;// 页卡内容
	private ArrayList<View> listViews = new ArrayList<View>(); // Tab页面列表
	/**
	 * Left margin that centres the cursor within one half of the screen width.
	 */
	private int offset = 0;	// 动画图片偏移量
	/**
	 * Index of the previously selected page. It chooses where the cursor animation starts.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;		 // 动画图片宽度
	private MailListViewAdapter sysMailAdapter, priMailAdapter;
	private ViewPagerAdapter adapter;
	private LayoutInflater inflater;
	private ArrayList<Mail> sysMails = new ArrayList<Mail>();
	private ArrayList<Mail> priMails = new ArrayList<Mail>();
	private int flag = 0;
	/**
	 * One flag per page, added in findView, so getData can skip pages that already got a reply.
	 */
	private ArrayList<Boolean> hasLoad = new ArrayList<Boolean>();
	
	private MyReceiver receiver;
	private IntentFilter intentFilter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_box);
		
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("信箱");

		initReceiver();
		initImageView();
		initTextView();
		findView();
		getData(0);
	}

	/**
	 * 初始化头标
	 */
	private void initTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));

		inflater = LayoutInflater.from(this);
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void findView() {
		// Rebuilds both pages. Each page is an inflated list with its own mail list and adapter.
		listViews.clear();
		
		View view;
		ListView listView;
		
		// 系统邮件
		view = inflater.inflate(R.layout.msg_box_view, null);
		listView = (ListView) view.findViewById(R.id.listView);
		
		sysMails = new ArrayList<Mail>();
		sysMailAdapter = new MailListViewAdapter(this, sysMails);
		listView.setAdapter(sysMailAdapter);
		// Page 0's loaded flag. Its index must match the page's position in listViews.
		hasLoad.add(false);
		
		listViews.add(view);
		
		// 私信
		view = inflater.inflate(R.layout.msg_box_view, null);
		listView = (ListView) view.findViewById(R.id.listView);
		
		priMails = new ArrayList<Mail>();
		priMailAdapter = new MailListViewAdapter(this, priMails);
		listView.setAdapter(priMailAdapter);
		// Only private messages open a detail screen. The row position indexes priMails directly,
		// so the list must not gain header rows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MsgBoxActivity.this, PrivateMailActivity.class);
				Mail mail = priMails.get(position);
				intent.putExtra("friendId", mail.getFriendId());
				startActivity(intent);
			}
		});
		
		hasLoad.add(false);
		
		listViews.add(view);
		
		initViewPager();
	}
	
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		adapter = new ViewPagerAdapter(listViews);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For example, with a screen 720 px wide and a cursor 60 px wide: offset = (360 - 60) / 2
		// = 150.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * ViewPager切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * With the same numbers, one = 150 * 2 + 60 = 360 (half the screen) and two = 720. These
		 * are computed once, when the listener is constructed.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int arg0) {
			Log.d("******", "arg0: " + arg0); 
			Animation animation = null;
			// Starts the cursor animation from the previous page's position and fetches the page's
			// mails if its list is still empty.
			switch (arg0) {
				case 0:
					if (currIndex == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					
					// getData also returns early once hasLoad is true, so a page whose reply came
					// back empty is not fetched again.
					if(sysMails.size() < 1) {
						getData(0);
					}
					break;
				case 1:
					if (currIndex == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					
					if(priMails.size() < 1) {
						getData(1);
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
			
			// Must be updated after the switch, because the cases read the old index.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Selecting a page goes through onPageSelected, which runs the animation and lazy
			// loading.
			mPager.setCurrentItem(index);
		}
	};

	private void getData(int index) {
		// hasLoad flips only when a reply arrives. Selecting the page again while its request is
		// pending sends another request.
		if(hasLoad.get(index))
			return;
		
		// This local code shadows the field flag. The request's type comes from the field.
		String flag;
		
		// Page 0 uses request code "45" (reply "45zx"). Page 1 uses "44" (reply "44zx"). Any other
		// index sends nothing.
		switch (index) {
		case 0:
			flag = "45";
			break;
		case 1:
			flag = "44";
			break;
		default:
			return;
		}
		
		GetMailsRequest getMailsRequest = new GetMailsRequest();
		getMailsRequest.setAccount(BarberApplication.account);
		getMailsRequest.setAccountId(BarberApplication.accountInfo.getId());
		getMailsRequest.setType(this.flag);
		getMailsRequest.setUid(BarberApplication.uid);
		
		HttpConnRunnable httpPoolParamFxm = new HttpConnRunnable(
				this, 0, flag, getMailsRequest);
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(
				"HttpPoolParamFxmKey", httpPoolParamFxm);
		
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		intent.putExtras(bundle);
		sendBroadcast(intent);
		
		// Shows the loading header. The receiver hides it when the reply comes.
		listViews.get(index).findViewById(R.id.header).
			setVisibility(View.VISIBLE);
	}
	
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals("45zx")) {	// 获取系统邮件
				String res = intent.getStringExtra("Result");
				try {
					GetMailsResponse response = new Gson().fromJson(
							res, 
							GetMailsResponse.class);
					
					View v = listViews.get(0);
					v.findViewById(R.id.header).
						setVisibility(View.GONE);
					
					// Marked loaded whether or not the reply succeeded, so failures are not
					// retried automatically.
					hasLoad.set(0, true);
					
					if(response != null &&
							response.getCode().equals("0")) {
						// Appends rather than replaces. A second successful reply for the same
						// page would duplicate rows.
						sysMails.addAll(response.getMails());
						sysMailAdapter.notifyDataSetChanged();
					}
					
					// The empty view depends on the accumulated list, not just this reply.
					if(sysMails.size() < 1)
						v.findViewById(R.id.noData).
							setVisibility(View.VISIBLE);
					else
						v.findViewById(R.id.noData).
							setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if(action.equals("44zx")) {	// 获取私信
				String res = intent.getStringExtra("Result");
				try {
					GetMailsResponse response = new Gson().fromJson(
							res, 
							GetMailsResponse.class);
					
					View v = listViews.get(1);
					
					v.findViewById(R.id.header).
						setVisibility(View.GONE);
					
					// Same handling as the system page, applied to page 1's view, list and
					// adapter.
					hasLoad.set(1, true);
					
					if(response != null &&
							response.getCode().equals("0")) {
						priMails.addAll(response.getMails());
						priMailAdapter.notifyDataSetChanged();
					}
					
					if(priMails.size() < 1)
						v.findViewById(R.id.noData).
							setVisibility(View.VISIBLE);
					else
						v.findViewById(R.id.noData).
							setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void initReceiver() {
		receiver = new MyReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction("45zx");
		intentFilter.addAction("44zx");
		// Only senders holding HttpNetService.PERMISSION can deliver the two reply actions.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}
}

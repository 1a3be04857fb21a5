/*
 * Shows one barber's profile page. On creation it broadcasts a profile request for the barber id
 * from the launching intent, and a private receiver turns the JSON replies into UI updates through
 * the main handler. Follow and coupon-store actions use the same broadcast request path. Their
 * replies bump cached counts in barberInfo, and then the handler refreshes the matching label.
 * barberInfo is the state shared by nearly every click handler, and several of them check it for
 * null and do nothing until the profile reply arrives. Sharing writes a screenshot to a JPEG on a
 * worker thread, then hands off to the handler, which opens the one-key share panel.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.adapter.ViewBarberWorkGridAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberInfo;
import com.cymetra.mybarber.app.network.model.CouponInfo;
import com.cymetra.mybarber.app.network.model.WorkIndex;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.AddAttentionRequest;
import com.cymetra.mybarber.app.network.request.CallForReserveOrderRequest;
import com.cymetra.mybarber.app.network.request.GetBarberProfileRequest;
import com.cymetra.mybarber.app.network.request.StoreBarberCouponRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetBarberProfileResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.eltalor.ui.MyGridView;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewBarberActivity3 extends BaseActivity implements CallBack,ICallBack<String> {

	private ImageView headImage; // 发型师头像
	private ImageView imageStar; // 星星

	private TextView tvBarberName;
	private TextView tvReviewNums;
	private TextView tvShopName;
	private TextView tvBarberPosition;
	private TextView tvReviewStarNum;
	private TextView textViewStarNum;// 评论几星
	private TextView textViewLikeNums;// 有xx人关注

	private View workLayout; // 个人作品
	private TextView tvWorkYears; // 从业年限
	private TextView tvDescription; // 自身简介
	private TextView tvWorkNums; // 共几组作品

	private View priceLayout; // 价目表
	private TextView tvHairCutPrice; // 剪发价格
	private TextView tvHariDyePrice; // 染发价格
	private TextView tvHairPermPrice; // 烫发价格
	private TextView tvHairStylePrice; // 设计

	private View reviewLayout; // 最新点评
	private TextView tvReviewName; // 点评人姓名
	private TextView tvReviewYear; // 点评时间
	private TextView tvReviewContent; // 点评内容
	private ImageView reviewStars; // 评论星
	private MyGridView mGridView;

	/**
	 * Number of works in the preview grid and also its column count; initData copies at most this
	 * many work entries into the adapter.
	 */
	private int SIZE = 3;

	/**
	 * Filled only from a successful 8zx reply; null until then, which is why several click
	 * handlers check it before acting.
	 */
	private BarberInfo barberInfo;
	/**
	 * Read from the launching intent with default 0 and sent as the profile request's barber id.
	 */
	private Long barberId;
	private ViewBarberWorkGridAdapter adapter;
	/**
	 * One shared progress dialog: each request replaces it, and each reply dismisses it and sets
	 * it back to null.
	 */
	private ProgressDialog dialog;
	private int width;
	private int height;
	/**
	 * Stays -1 unless the launching intent carried orderId; reserve sends the order report only
	 * when it is above 0.
	 */
	private long orderId=-1;

	private MyReceiver receiver;
	private IntentFilter intentFilter;
	
	private ScrollView scrollView;
	private LinearLayout linearLayout;
	private LinearLayout shareLayout;// 分享布局
	private LinearLayout globalLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_barber3);
		
		// A missing extra gives 0, which is still sent as the barber id.
		barberId = getIntent().getLongExtra("barberId", 0);
		orderId = getIntent().getLongExtra("orderId", -1);

		// Registered before the first request goes out, so the receiver is in place before the
		// reply can arrive.
		initReceiver();
		initView();

		// Marks the initial load as in flight so a refresh tap during it is ignored.
		isRefresh = true;
		sendBroadCast();
		
		ShareSDK.initSDK(this);
	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		intentFilter = new IntentFilter();
		// Each action is the reply to the request code with the same prefix: 8 for the profile, 26
		// for follow, 63 for storing a coupon.
		intentFilter.addAction("8zx");
		intentFilter.addAction("26zx");
		intentFilter.addAction("63zx");
		receiver = new MyReceiver();
		// Only senders holding HttpNetService.PERMISSION can deliver, and with a null scheduler
		// onReceive runs on the main thread.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}
	
	/**
	 * True while a profile request is outstanding; set before each request and cleared when the
	 * 8zx reply arrives, so repeated taps cannot stack requests.
	 */
	boolean isRefresh = false;

	/**
	 * 刷新按钮
	 * 
	 * @param view
	 */
	public void refresh(View view) {
		if (!isRefresh) {
			isRefresh = true;
			sendBroadCast();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		textViewLikeNums = (TextView) findViewById(R.id.likeNums);

		workLayout = findViewById(R.id.workLayout);
		priceLayout = findViewById(R.id.priceLayout);
		reviewLayout = findViewById(R.id.reviewLayout);

		headImage = (ImageView) findViewById(R.id.imageHead);
		imageStar = (ImageView) findViewById(R.id.imageStar);
		textViewStarNum = (TextView) findViewById(R.id.starText);

		tvBarberName = (TextView) findViewById(R.id.nickName);
		tvReviewNums = (TextView) findViewById(R.id.reviewNums);
		tvShopName = (TextView) findViewById(R.id.shopName);
		tvBarberPosition = (TextView) findViewById(R.id.barberPosition);
		tvReviewStarNum = (TextView) findViewById(R.id.reviewStarNum);

		tvWorkYears = (TextView) workLayout.findViewById(R.id.workYears);
		tvDescription = (TextView) workLayout.findViewById(R.id.workDescription);
		tvWorkNums = (TextView) findViewById(R.id.workNum);

		tvHairCutPrice = (TextView) priceLayout.findViewById(R.id.priceCut);
		tvHariDyePrice = (TextView) priceLayout.findViewById(R.id.priceDye);
		tvHairPermPrice = (TextView) priceLayout.findViewById(R.id.pricePerm);
		tvHairStylePrice = (TextView) priceLayout.findViewById(R.id.priceStyle);

		tvReviewName = (TextView) reviewLayout.findViewById(R.id.reviewName);
		tvReviewYear = (TextView) reviewLayout.findViewById(R.id.reviewTime);
		tvReviewContent = (TextView) reviewLayout.findViewById(R.id.reviewContent);
		reviewStars = (ImageView) reviewLayout.findViewById(R.id.reviewStar);

		mGridView = (MyGridView) findViewById(R.id.gridView);

		scrollView=(ScrollView) findViewById(R.id.scrollView);
		linearLayout = (LinearLayout) findViewById(R.id.svLv);
		shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
		// The share layout stays hidden; sharing goes through the OnekeyShare panel instead.
		shareLayout.setVisibility(View.GONE);
		globalLayout = (LinearLayout) findViewById(R.id.globalLayout);
		
		// 优惠券信息
		couponDetail = (LinearLayout) findViewById(R.id.couponDetail);
		textViewNoCoupon=(TextView) findViewById(R.id.noCoupon);//暂无优惠信息
		imageViewCoupon = (ImageView) findViewById(R.id.barberCoupon);
		textViewCouponShopName = (TextView) findViewById(R.id.couponShop);
		textViewCouponTime = (TextView) findViewById(R.id.couponTime);
		textViewCouponContent = (TextView) findViewById(R.id.couponContent);
		btnStoreCoupon = (Button) findViewById(R.id.couponBtn);
		textViewCouponBarberName = (TextView) findViewById(R.id.couponBarber);
		textViewCouponViewNum = (TextView) findViewById(R.id.couponNumber);
		textViewCouponTitle=(TextView) findViewById(R.id.couponTitle);
		
		btnStoreCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				storeCoupon(v);
			}
		});
		
		// Coupon details start hidden behind the "no coupon" text until initData learns the barber
		// has a coupon.
		couponDetail.setVisibility(View.GONE);
		textViewNoCoupon.setVisibility(View.VISIBLE);
	}

	private void storeCoupon(View view) {
		// Guests are sent to login and no request is made.
		if (!BarberApplication.isLogin)// 登录判断
		{
			toLogin(view);
		} else {
			StoreBarberCouponRequest request = new StoreBarberCouponRequest();
			request.setAccount(BarberApplication.account);
			// Requires barberInfo to be loaded with at least one coupon; only the first coupon is
			// ever stored.
			request.setCouponId(barberInfo.getCouponList().get(0).getId());
			// Code "63" request; its reply is handled under the 63zx action.
			HttpConnRunnable msg = new HttpConnRunnable(this, 0, "63", request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", msg);
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			intent.putExtras(bundle);
			// Limiting the broadcast to this package keeps the request inside the app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后......");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling only closes the dialog; the request keeps running and its reply
					// still updates the page.
					dialog.dismiss();// 取消进度窗
				}
			});
			dialog.show();
		}
	}

	/**
	 * 发送网络请求
	 */
	private void sendBroadCast() {
		// 获取发型师信息
		GetBarberProfileRequest request = new GetBarberProfileRequest();
		request.setBarberId(barberId);
		// Code "8" request; the receiver's 8zx branch parses its reply into barberInfo.
		HttpConnRunnable msg = new HttpConnRunnable(this, 0, "8", request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", msg);
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);

		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();// 取消进度窗
			}
		});
		dialog.show();
	}

	private void initData() {
		// The integer star count indexes Data.barberStars directly, so it must fall within that
		// array's range.
		imageStar.setBackgroundResource(Data.barberStars[barberInfo.getStars().intValue()]);
		tvBarberName.setText(barberInfo.getNickName());
		tvReviewNums.setText("（共" + barberInfo.getReviewNums() + "条评论）");
		// With zero reviews the latest-review section is hidden and the rest of its fields are
		// filled but unseen.
		if (barberInfo.getReviewNums() < 1) {
			reviewLayout.setVisibility(View.GONE);
		}
		if (barberInfo.getShopName() == null) {
			tvShopName.setVisibility(View.GONE);
		} else {
			tvShopName.setVisibility(View.VISIBLE);
			tvShopName.setText("" + barberInfo.getShopName());
		}
		textViewStarNum.setText("评论" + barberInfo.getAverageScore() + "星");
		tvReviewStarNum.setText("(评论" + barberInfo.getReviewNums() + ")");
		// getLastComments is dereferenced here and below without a check, so the reply must always
		// carry it; only the time is optional.
		if (barberInfo.getLastComments().getTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			tvReviewYear.setText(sdf.format(new Date(barberInfo.getLastComments().getTime().longValue())));
		}

		tvDescription.setText(barberInfo.getProfession());
		tvBarberPosition.setText(barberInfo.getPosition());
		tvHairCutPrice.setText("" + barberInfo.getHairCutPrice());
		// Ranges show as "from-to"; for example, dye prices 100 and 300 display as 100-300.
		tvHariDyePrice.setText("" + barberInfo.getHairDyePrice() + "-" + barberInfo.getHairDyePriceTo());
		tvHairPermPrice.setText("" + barberInfo.getHairPermPrice() + "-" + barberInfo.getHairPermPriceTo());
		tvHairStylePrice.setText("" + barberInfo.getHairStylistPrice() + "-" + barberInfo.getHairStylistPriceTo());

		tvReviewName.setText(barberInfo.getLastComments().getNickName());
		if (barberInfo.getStartJobTime() != null) {
			// Util.getWorkYear gets the current time and the job start time, and only a non-null
			// start time sets the label.
			tvWorkYears.setText(
					"从业" + Util.getWorkYear(System.currentTimeMillis(), barberInfo.getStartJobTime()) + "年");
		}

		tvReviewContent.setText(barberInfo.getLastComments().getContent().trim());

		// A total of 0 leaves the layout's default star image in place.
		if ((int) barberInfo.getLastComments().getTotalStars() > 0) {
			reviewStars.setBackgroundResource(Data.barberStars[(int) barberInfo.getLastComments().getTotalStars()]);
		}

		tvWorkNums.setText("共" + barberInfo.getWorksNum() + "组作品");
		// A null or empty head image id keeps the layout's default image and skips loading.
		if (barberInfo.getHeadImageId() != null && !barberInfo.getHeadImageId().equals("")) {
			ImageLoader imageLoader = new ImageLoader(this, 100, 100, R.drawable.picture_head,
					barberInfo.getHeadImageId());
			String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId="
					+ barberInfo.getHeadImageId();
			imageLoader.DisplayImage(barberInfo.getHeadImageId(), headImage, httpUrl);
		}

		ArrayList<WorkIndex> mylist = new ArrayList<WorkIndex>();
		// For example, worksNum 5 copies entries 0 to 2, while worksNum 2 uses the whole list;
		// this needs workIndexs to hold at least SIZE entries whenever worksNum exceeds SIZE.
		if (barberInfo.getWorksNum() > SIZE) {
			for (int i = 0; i < SIZE; i++) {
				mylist.add(barberInfo.getWorkIndexs().get(i));
			}
		} else {
			mylist = barberInfo.getWorkIndexs();
		}

		mGridView.setNumColumns(SIZE);
		adapter = new ViewBarberWorkGridAdapter(this, mylist);
		mGridView.setAdapter(adapter);
		mGridView.setHorizontalSpacing(7);
		textViewLikeNums.setText("有" + barberInfo.getLikeNums() + "人关注");

		
		// The coupon flag decides whether the section shows, but the fields are filled only when
		// the list has an entry; otherwise they keep the layout's text.
		if (barberInfo.isCoupon()) {
			imageViewCoupon.setVisibility(View.VISIBLE);
			couponDetail.setVisibility(View.VISIBLE);
			textViewNoCoupon.setVisibility(View.GONE);
			if(barberInfo.getCouponList().size()>0){
				textViewCouponShopName.setText("" + barberInfo.getCouponList().get(0).getShopName());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Coupon dates use yyyy-MM-dd, unlike the yyyy/MM/dd format of the review date
				// above.
				String startTime = sdf.format(barberInfo.getCouponList().get(0).getStartTime());
				String endTime = sdf.format(barberInfo.getCouponList().get(0).getEndTime());
				textViewCouponTime.setText("有效期：" + startTime + "到" + endTime);
				textViewCouponContent.setText("优惠内容：" + barberInfo.getCouponList().get(0).getDescription());
				textViewCouponBarberName.setText("" + barberInfo.getCouponList().get(0).getNickName());
				textViewCouponViewNum.setText(barberInfo.getCouponList().get(0).getPerson() + "人下载过");
				textViewCouponTitle.setText(""+barberInfo.getCouponList().get(0).getTitle());
			}
		} else {
			imageViewCoupon.setVisibility(View.GONE);
			couponDetail.setVisibility(View.GONE);
			textViewNoCoupon.setVisibility(View.VISIBLE);
		}
		
		// Posted rather than called directly so the scroll reset runs after the queued layout of
		// the content just set, leaving the page at the top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Handles the three reply actions: each branch closes the progress dialog, parses the Result
	 * extra with Gson, and on code "0" updates barberInfo and signals the handler.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("8zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Cleared whatever the outcome, so the refresh button works again even after a
				// failed load.
				isRefresh = false;
				String result = intent.getStringExtra("Result");
				GetBarberProfileResponse response = new Gson().fromJson(result, GetBarberProfileResponse.class);

				if (response != null) {
					// A null response or a non-"0" code is ignored silently, and any earlier
					// barberInfo stays on screen.
					if (response.getCode().equals("0")) {
						barberInfo = response.getBarberInfo();
						if (barberInfo != null) {
							handler.sendEmptyMessage(1);
						} else {
							Toast.makeText(ViewBarberActivity3.this, "网络超时，请点击右上角的刷新按钮，请重试！", Toast.LENGTH_LONG)
									.show();
							// A success code with no barber info closes the page.
							ViewBarberActivity3.this.finish();
						}
					}
				}
			} else if (action.equalsIgnoreCase("26zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				BaseResponse response = new Gson().fromJson(intent.getStringExtra("Result"), BaseResponse.class);
				if (response.getCode().equals("0")) {
					Toast.makeText(ViewBarberActivity3.this, "多谢关注发型师，关注成功。", Toast.LENGTH_LONG).show();
					// The count is bumped locally instead of reloading the profile; handler case 0
					// redraws only the follower label.
					barberInfo.setLikeNums(barberInfo.getLikeNums() + 1);
					handler.sendEmptyMessage(0);

				} else {
					Toast.makeText(ViewBarberActivity3.this, response.getInfo(), Toast.LENGTH_LONG).show();
				}
			} else if (action.equals("63zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				BaseResponse response = new Gson().fromJson(intent.getStringExtra("Result"), BaseResponse.class);
				if (response.getCode().equals("0")) {
					Toast.makeText(ViewBarberActivity3.this, "收藏成功。快去“个人信息”中的“我的收藏”查看使用优惠信息吧。", Toast.LENGTH_LONG)
							.show();
					// Bumps the first coupon's count locally to match the one coupon storeCoupon
					// sent; handler case 4 redraws the label.
					barberInfo.getCouponList().get(0).setPerson(barberInfo.getCouponList().get(0).getPerson().intValue() + 1);
					handler.sendEmptyMessage(4);
				} else {
					Toast.makeText(ViewBarberActivity3.this, response.getInfo(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Message codes: 0 redraws the follower count, 1 fills the whole page, 2 shows a fresh
	 * progress dialog, 3 opens the share panel, and 4 redraws the coupon count.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 关注
				textViewLikeNums.setText("有" + barberInfo.getLikeNums() + "人关注");
				break;
			case 1:
				initData();
				break;
			case 2:
				// Any dialog still showing is closed first so only one is on screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				dialog = new ProgressDialog(ViewBarberActivity3.this);
				dialog.setMessage("请稍后......");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();// 取消进度窗
					}
				});
				dialog.show();
				break;
			// Sent by the screenshot worker after it set generatePath, so the image path below
			// points at the file it just wrote.
			case 3:
				if (dialog != null && dialog.isShowing() == true) {
					dialog.dismiss();
					dialog = null;
				}
				// 分享
				// 指定一个包含分享内容和分享渠道的快速分享
				oks.setNotification(R.drawable.loading_logo, getString(R.string.app_name));
				oks.setAddress("12345678901");
				oks.setTitle("分享");
				oks.setTitleUrl("http://sharesdk.cn"); // 标题的超链接
				oks.setText("我在《放心美》上找到了不错的发型师" + barberInfo.getNickName() + ";快去 http://www.barber-app.example:8080/BarberWeb/download/LatestVersion?cid=home 下载吧");
				// The image path and file path both name the same capture written by generateView.
				oks.setImagePath(generatePath + "/myCapture.jpg"); // 确保SDcard下面存在此张图片
				oks.setUrl("http://www.barber-app.example");
				
				oks.setFilePath(generatePath+"/myCapture.jpg");
				
				oks.setSiteUrl("http://barber-app.example");// 站点url
				oks.setVenueName("放心美");
				oks.setVenueDescription("优秀发型师推荐");
				oks.setSilent(false);
				// 启动分享GUI
				oks.show(ViewBarberActivity3.this);
				break;
				
			case 4:// 收藏
				textViewCouponViewNum.setText(barberInfo.getCouponList().get(0).getPerson() + "人收藏过");
				break;
			default:
				break;
			}
		}
	};

	
	private LinearLayout couponDetail;// 优惠券信息
	private ImageView imageViewCoupon;
	private TextView textViewCouponShopName;
	private TextView textViewCouponTime;
	private TextView textViewCouponContent;
	private Button btnStoreCoupon;
	private TextView textViewCouponBarberName;
	private TextView textViewCouponViewNum;
	private TextView textViewCouponTitle;
	private TextView textViewNoCoupon;
	
	// 预约方式
	private String[] reserveType = { "拨打店里电话预约", "给发型师发短信预约" };
	


	/**
	 * Case 0 reports a phone reservation tied to orderId through TaskUtils with code "82"; the
	 * result goes to callBack, whose body is empty.
	 */
	private Handler reserveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					CallForReserveOrderRequest request = new CallForReserveOrderRequest();
					// Reads BarberApplication.accountInfo without a login check, so it must be set
					// when this runs.
					request.setAccountId(BarberApplication.accountInfo.getId());
					request.setBarberId(barberId);
					request.setRecommendId(orderId);
					TaskUtils.doNetAsync(ViewBarberActivity3.this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService",
							"82", new Gson().toJson(request), "", "", ViewBarberActivity3.this, false, false);
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver; this activity receives no replies after it
		// is destroyed.
		unregisterReceiver(receiver);
		ShareSDK.stopSDK(this);
	}

	public void reserve(View view) {
		MobclickAgent.onError(this, "10014");

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(getLayoutInflater().inflate(R.layout.view_barber_pop_wndows, null));
		alertDialog.setCanceledOnTouchOutside(false);

		// If showing fails, the method returns before it touches the dialog's window or views.
		try {
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "创建对话框出错，请重试。", Toast.LENGTH_SHORT).show();
			return;
		}

		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// The content is set again after show, and the button and text below are looked up in this
		// content.
		alertDialog.getWindow().setContentView(getLayoutInflater().inflate(R.layout.view_barber_pop_wndows, null));

		Button btnOk = (Button) alertDialog.findViewById(R.id.btn);
		// The fallback number is written back into barberInfo, so the label and the dial intent
		// below both use it.
		if (barberInfo.getFxmPhone() == null) {
			barberInfo.setFxmPhone("01000000000"); 

		}
		TextView text = (TextView) alertDialog.findViewById(R.id.text);
		text.setText("预约电话:" + barberInfo.getFxmPhone());

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + barberInfo.getFxmPhone());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				// The reservation report goes out only when the page was opened with an order id.
				if (orderId > 0)
					reserveHandler.sendEmptyMessage(0);
				alertDialog.dismiss();
			}
		});
	}

	public void viewMoreWork(View view) {
		// Needs a shop id; barbers without one do not open the works page.
		if (barberInfo != null && barberInfo.getShopId() != null) {
			Intent intent = new Intent(this, ViewWorksActivity.class);
			intent.putExtra("barberId", barberInfo.getBarberId());
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	public void addAttention(View view) {
		if (!BarberApplication.isLogin)// 登录判断
		{
			toLogin(view);
		} else {
			// Without a loaded profile or shop id the tap does nothing; otherwise a code "26"
			// request is sent and its reply is handled under 26zx.
			if (barberInfo != null && barberInfo.getShopId() != null) {
				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				AddAttentionRequest request = new AddAttentionRequest();
				request.setAttentionId(barberInfo.getBarberId());
				request.setAccount(BarberApplication.account);

				HttpConnRunnable msg = new HttpConnRunnable(this, 0, "26", request);
				Bundle bundle = new Bundle();
				bundle.putParcelable("HttpPoolParamFxmKey", msg);

				intent.putExtras(bundle);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);

				dialog = new ProgressDialog(this);
				dialog.setMessage("请稍后......");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();// 取消进度窗
					}
				});

				dialog.show();
			}
		}
	}

	public void reviewBarber(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			// Logged-in users tapping before the profile loads get no response.
			if (barberInfo == null) {
				return;
			}
			Intent intent = new Intent(this, ReviewBarberActivity.class);
			intent.putExtra("barberId", barberInfo.getBarberId());
			startActivity(intent);
		}
	}

	public void mail(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			// Stops users from messaging themselves by comparing their account id with the barber
			// id.
			if (BarberApplication.accountInfo.getId().equals(barberInfo.getBarberId())) {
				Toast.makeText(this, "无法给自己发送私信哦!", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, PrivateMailActivity.class);
				intent.putExtra("friendId", barberInfo.getBarberId());
				startActivity(intent);
			}
		}
	}

	public void viewbarberWorks(View view) {
		if (barberInfo != null && barberInfo.getShopId() != null) {
			Intent intent = new Intent(this, ViewWorksActivity.class);
			intent.putExtra("barberId", barberInfo.getBarberId());
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	public void viewReviews(View view) {
		if (barberInfo != null) {
			Intent intent = new Intent(this, ViewBarberReviewsActivity.class);
			intent.putExtra("barberId", barberInfo.getBarberId());
			startActivity(intent);
		}
	}

	@Override
	public void call(int position, int id) {

	}

	/**
	 * imageMore opens the full works list with hairType -1; any other id opens one work.
	 */
	@Override
	public void call(int listPosition, int gridPosition, int id) {
		if (id == R.id.imageMore) {
			Intent intent = new Intent(this, ViewWorksActivity.class);
			intent.putExtra("barberId", barberInfo.getBarberId());
			intent.putExtra("flag", 1);
			intent.putExtra("hairType", -1);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ViewWorkActivity2.class);
			WorkInfo wi = new WorkInfo();
			wi.setNickName(barberInfo.getNickName());
			// gridPosition indexes the full workIndexs list, and since the grid shows its first
			// SIZE entries in order, the positions match.
			wi.setImageId(barberInfo.getWorkIndexs().get(gridPosition).getImageId());
			wi.setWorkId(barberInfo.getWorkIndexs().get(gridPosition).getWorkId());
			wi.setAccountId(barberInfo.getBarberId());
			intent.putExtra("info", wi);
			startActivity(intent);
		}

	}

	public void viewShop(View view) {
		if (barberInfo != null && barberInfo.getShopId() != null) {
			Intent intent = new Intent(this, ViewShopInfoActivity.class);
			intent.putExtra("barberShopId", barberInfo.getShopId());
			startActivity(intent);
			// This page is finished once the shop page opens, so going back skips it.
			this.finish();
		}
	}



	@Override
	public void callBack(String actionType, String callBackValue) {

	}

	/**
	 * One instance is reused for every share, and handler case 3 sets all of its fields again each
	 * time.
	 */
	OnekeyShare oks = new OnekeyShare();

	public void showShare(View view) {
		generateView(1);
	}

	public void shareWeibo(View view) {
		showShare(view);
	}

	public void shareWxFriend(View view) {
		// View ids other than the two share buttons do nothing.
		switch (view.getId()) {
			case R.id.shareWx:// 微信
				generateView(2);
				break;
			case R.id.shareWxFriends:// 朋友圈分享
				generateView(3);
				break;
		}
	}

	/**
	 * 保存屏幕截图后打开分享界面
	 * 
	 * @param flag
	 *            1:分享屏幕截图；2:微信好友；3:微信朋友圈
	 */
	private void generateView(int flag) {
		// The screenshot file is written on a worker thread, and the share panel is opened later
		// on the main thread through handler message 3.
		Thread thread = new Thread() {
			public void run() {
				generatePath = Environment.getExternalStorageDirectory() + "/com.barber/image";
				Log.d("", "generatePath:" + generatePath);
				File myCaptureFile = new File(generatePath, "myCapture.jpg");
				// The image folder on external storage is created on first use.
				if (!myCaptureFile.getParentFile().exists()) {
					try {
						myCaptureFile.getParentFile().mkdirs();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

					// The root view of the scroll content is captured, so the image is the whole
					// window content.
					Bitmap bitmap = AndroidUtil.convertViewToBitmap(linearLayout.getRootView());
					// JPEG at quality 80 replaces any earlier myCapture.jpg.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
					bos.flush();
					bos.close();
				} catch (Exception e) {

				}
				Message msg = new Message();
				msg.what = 3;
				// The share mode from the caller travels in arg1: 1 for a screenshot, 2 for WeChat
				// friend, 3 for WeChat moments.
				msg.arg1 = flag;
				handler.sendMessage(msg);
			}
		};

		thread.start();
	}

	/**
	 * Set by the generateView worker before it posts message 3 and read by handler case 3; empty
	 * until the first share.
	 */
	private String generatePath = "";
}

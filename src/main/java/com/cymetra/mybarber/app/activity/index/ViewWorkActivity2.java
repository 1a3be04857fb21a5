/*
 * Shows the images of one hairstyle work, passed in as the info extra, and lets the user like,
 * review, message or share it. Network work is never done here: getImages and like broadcast a
 * parcelled HttpConnRunnable to the app's net service, and MyReceiver handles the matching 38zx
 * and 40zx replies. The shared list of ImageInfo backs the adapter, and itemIndex, set by the
 * scroll listener, picks which image the like and review counters, like, review and viewReviews
 * act on. Counts are bumped locally after a successful like reply or review result rather than
 * being fetched again.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.adapter.ViewWorkListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.ImageInfo;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.GetWorkImageInfosRequest;
import com.cymetra.mybarber.app.network.request.LikeWorkRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetWorkImageInfosResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

public class ViewWorkActivity2 extends BaseActivity implements CallBack {
	private MyReceiver receiver;
	private IntentFilter filter;
	private WorkInfo workInfo = new WorkInfo();
	private ListView listView;
	private TextView titleName;
	private TextView textViewBarber;
	private TextView textViewLikeNums;
	private TextView textViewReviewNums;
	private ViewWorkListAdapter listAdapter;
	private ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
	private ArrayList<Integer> workTags;
	private String content;
	/**
	 * Index into list of the topmost visible image; it starts at 0 so actions before any scroll
	 * target the first image.
	 */
	private int itemIndex = 0;
	public ArrayList<ImageView> views = new ArrayList<ImageView>();
	private int isToUserFlag = 0;// 0:跳转到理发师主页,其他:返回

	private ProgressDialog dialog;
	/**
	 * One OnekeyShare instance is reused for every share, so each tap overwrites the values set by
	 * the previous one.
	 */
	private OnekeyShare oks = new OnekeyShare();

	private View listFooterView;
	private TextView listFooterText;
	private TextView listFooterTag;

	private String tag;

	/**
	 * Request code passed to startActivityForResult in review and checked again in
	 * onActivityResult.
	 */
	public static int request_review = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_work2);
		ShareSDK.initSDK(this);

		textViewBarber = (TextView) findViewById(R.id.viewBarberInfo);
		textViewBarber.setVisibility(View.VISIBLE);
		textViewBarber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewBarber(v);
			}
		});
		// Anything but 0 makes the barber link go back instead of opening the barber page.
		isToUserFlag = getIntent().getIntExtra("flag", 0);

		// The receiver is registered before getImages sends its request, so the reply cannot
		// arrive while nothing is listening.
		initReceiver();
		// Replaces the default WorkInfo; initView and getImages read it straight away, so the
		// launching intent must supply this extra.
		workInfo = getIntent().getParcelableExtra("info");
		initView();
		getImages();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		listFooterView = LayoutInflater.from(this).inflate(
				R.layout.view_work_list_footer, null);
		Log.d("", "listFooterView:" + listFooterView);
		listFooterText = (TextView) listFooterView
				.findViewById(R.id.textViewContent);
		listFooterTag = (TextView) listFooterView
				.findViewById(R.id.textViewTag);
		listView = (ListView) findViewById(R.id.listView);
		textViewLikeNums = (TextView) findViewById(R.id.like);
		textViewReviewNums = (TextView) findViewById(R.id.review);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The footer sits at position list.size(), so this skips it and an empty list;
				// with 3 images, scrolling the footer to the top gives firstVisibleItem 3, and
				// itemIndex stays at its last value.
				if (firstVisibleItem < list.size()) {
					itemIndex = firstVisibleItem;
					textViewLikeNums.setText(list.get(itemIndex).getLikeNums() + "");
					textViewReviewNums.setText(list.get(itemIndex).getReviewNums() + "");
				}
			}
		});
		listAdapter = new ViewWorkListAdapter(this, list);
		listView.addFooterView(listFooterView);
		listView.setAdapter(listAdapter);
		titleName = (TextView) findViewById(R.id.title);
		// A null nickname gives an empty title; otherwise the nickname is followed by "作品".
		titleName
				.setText(workInfo.getNickName() == null ? "" : workInfo
						.getNickName() + "作品");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int p, long id) {
				parent.getAdapter().getItem(p);
				new AlertDialog.Builder(ViewWorkActivity2.this).setItems(
						new String[] { "分享" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 分享时Notification的图标和文字
								oks.setNotification(R.drawable.loading_logo,
										getString(R.string.app_name));
								// address是接收短信的手机号
								oks.setAddress("12345678901");
								// title标题
								oks.setTitle("分享");
								// titleUrl是标题的网络链接
								oks.setTitleUrl("http://sharesdk.cn");
								// text是分享文本
								oks.setText("我在《放心美》上找到了不错的发型师《"+workInfo.getNickName()+"》;快去 http://www.shop-app.example:8080/BarberWeb/download/LatestVersion?cid=home 下载吧");
								// imagePath是图片的本地路径
								oks.setImagePath(Environment
										.getExternalStorageDirectory()
										+ "/com.barber/images/"
										+ list.get(p).getImageId());// 确保SDcard下面存在此张图片
								// url是分享链接
								oks.setUrl("http://www.shop-app.example");
								// filePath是待分享文件的本地路径
								oks.setFilePath(Environment
										.getExternalStorageDirectory()
										+ "/com.barber/images/"
										+ list.get(p).getImageId());
								// siteUrl是分享此内容的网站地址
								oks.setSiteUrl("http://shop-app.example");
								// venueName是分享社区名称
								oks.setVenueName("放心美");
								// venueDescription是分享社区描述
								oks.setVenueDescription("优秀发型师推荐");
								// 是否直接分享
								oks.setSilent(false);
								oks.show(ViewWorkActivity2.this);
							}
						}).show();
			}
		});
	}

	public void viewBarber(View view) {
		// Flag 0 opens the barber's page for the work's account and closes this screen; any other
		// value delegates to back.
		if (isToUserFlag == 0) {
			Intent intent = new Intent(this, ViewBarberActivity3.class);
			intent.putExtra("barberId", workInfo.getAccountId());
			startActivity(intent);
			finish();
		} else {
			back(view);
		}

	}

	private void getImages() {
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		GetWorkImageInfosRequest getWorkImageInfosRequest = new GetWorkImageInfosRequest();
		getWorkImageInfosRequest.setWorkId(workInfo.getWorkId());
		// Tagged "40"; the matching 40zx reply is handled in MyReceiver.
		HttpConnRunnable hcr = new HttpConnRunnable(this, 0,
				"40", getWorkImageInfosRequest);

		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", hcr);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		// Clearing the field on cancel makes the receiver's null check skip the dismiss when the
		// reply arrives later.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				dialog = null;
			}
		});
		dialog.show();
	}

	public void share(View view) {

	}

	public void review(View view) {
		// Review, mail, like and viewReviews all stop with the same toast when there is no
		// network.
		if (!AndroidUtil.hasNetWork(this)) {
			Toast.makeText(this,
					"无法连接到互联网\n请检查手机网络\n重新登陆。",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!BarberApplication.isLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			// An anonymous user is sent to login instead; mail passes flag 1 here where review and
			// like pass 0.
			intent.putExtra("flag", 0);
			startActivity(intent);
		} else if (list.size() >= 1) {
			Intent intent = new Intent(this, ReviewWorkActivity.class);
			intent.putExtra("imageId", list.get(itemIndex).getImageId());
			startActivityForResult(intent, request_review);
		}
	}

	public void mail(View view) {
		if (!AndroidUtil.hasNetWork(this)) {
			Toast.makeText(this,
					"无法连接到互联网\n请检查手机网络\n重新登陆。",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!BarberApplication.isLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		} else {
			// Compares the logged-in account id with the work's author; messaging yourself only
			// shows a toast.
			if (BarberApplication.accountInfo.getId().longValue() == workInfo
					.getAccountId()) {
				Toast.makeText(this, "无法给自己发送私信哦!", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this, PrivateMailActivity.class);
				intent.putExtra("friendId", workInfo.getAccountId());
				startActivity(intent);
			}
		}
	}

	public void like(View view) {
		if (!AndroidUtil.hasNetWork(this)) {
			Toast.makeText(this,
					"无法连接到互联网\n请检查手机网络\n重新登陆。",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (!BarberApplication.isLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
		} else {
			// Sends the work id, the current account and the image at itemIndex, tagged "38".
			if (list.size() >= 1) {
				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				intent.setPackage(getPackageName());
				LikeWorkRequest likeWorkRequest = new LikeWorkRequest();
				likeWorkRequest.setWorkId(workInfo.getWorkId());
				likeWorkRequest.setAccount(BarberApplication.account);
				likeWorkRequest.setImageId(list.get(itemIndex).getImageId());
				HttpConnRunnable hcr = new HttpConnRunnable(this, 0,
						"38", likeWorkRequest);

				Bundle bundle = new Bundle();
				bundle.putParcelable("HttpPoolParamFxmKey", hcr);
				intent.putExtras(bundle);
				sendBroadcast(intent);
				dialog = new ProgressDialog(this);
				dialog.setMessage("请稍后......");
				dialog.setCanceledOnTouchOutside(true);
				dialog.setCancelable(true);
				// Unlike getImages, cancelling only dismisses and leaves the field set; the
				// receiver then sees isShowing false and skips its own dismiss.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						dialogInterface.dismiss();
					}
				});
				dialog.show();
			}

		}
	}

	public void viewLikes(View view) {

	}

	public void viewReviews(View view) {
		if (!AndroidUtil.hasNetWork(this)) {
			Toast.makeText(this,
					"无法连接到互联网\n请检查手机网络\n重新登陆。",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (list.size() < 1) {
			return;
		}
		Intent intent = new Intent(this, ViewWorkReviewsActivity.class);
		intent.putExtra("imageId", list.get(itemIndex).getImageId());
		startActivity(intent);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context cts, Intent intent) {
			String action = intent.getAction();
			// Like reply: code "0" means success, and any other non-null response shows its info
			// text.
			if (action.equalsIgnoreCase("38zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result = intent.getStringExtra("Result");
				BaseResponse response = new Gson().fromJson(result,
						BaseResponse.class);
				if (response != null && response.getCode().equals("0")) {
					Toast.makeText(cts, "多谢喜欢作品，喜欢成功。", Toast.LENGTH_LONG)
							.show();

					// The count is bumped by one locally instead of reloading, and the visible
					// counter is refreshed to match.
					list.get(itemIndex).setLikeNums(
							list.get(itemIndex).getLikeNums() + 1);
					textViewLikeNums
							.setText(list.get(itemIndex).getLikeNums() + "");

				} else if (response != null) {
					Toast.makeText(cts, response.getInfo(), Toast.LENGTH_LONG)
							.show();
				}
			} else if (action.equalsIgnoreCase("40zx")) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result = intent.getStringExtra("Result");
				Log.d("result is ", "" + result);
				GetWorkImageInfosResponse response = new Gson().fromJson(
						result, GetWorkImageInfosResponse.class);

				// On success the list is cleared before filling, so a repeated reply replaces the
				// images instead of appending duplicates.
				if (response != null && response.getCode().equalsIgnoreCase("0")) {
					list.clear();
					list.addAll(response.getList());
					workTags = response.getWorkTag();
					content = response.getContent();
					Log.d("", "tags:" + String.valueOf(workTags));
					Log.d("", "content:" + content);
					// Footer text and tags are filled only when images came back, but the adapter
					// is refreshed either way.
					if (list.size() > 0) {
						updateView();
					}
					listAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	private void initReceiver() {
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction("38zx");
		filter.addAction("40zx");
		// Only senders holding HttpNetService.PERMISSION can reach this receiver; it is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		ShareSDK.stopSDK(this);
	}

	@Override
	public void call(int position, int id) {

	}

	@Override
	public void call(int listPosition, int gridPosition, int id) {

	}

	private void updateView() {
		// Tags 1, 2 and 3 map to HairCreateType indices 0 to 2, joined with no separator, and
		// other values are skipped; tags [3, 1] give HairCreateType[2] followed by
		// HairCreateType[0].
		if (workTags != null && workTags.size() > 0) {
			// Reset on each call so a second reply does not add to the previous tags; with no
			// tags, tag keeps whatever it held before.
			tag="";
			for (int i = 0; i < workTags.size(); i++) {
				if (workTags.get(i) == 1) {
					tag +=Data.HairType.HairCreateType[0];
				} else if (workTags.get(i) == 2) {
					tag +=Data.HairType.HairCreateType [1];
				} else if (workTags.get(i) == 3) {
					tag +=Data.HairType.HairCreateType [2];
				}
			}
		
		}
		listFooterText.setText(content == null ? "" : content);
		listFooterTag.setText(tag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A review that returns RESULT_OK adds one to the review count of the image at itemIndex
		// and refreshes its counter.
		if (resultCode == Activity.RESULT_OK&&requestCode==request_review) {
			list.get(itemIndex).setReviewNums(
					list.get(itemIndex).getReviewNums() + 1);
			textViewReviewNums.setText(list.get(itemIndex).getReviewNums() + "");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	int p=0;
}

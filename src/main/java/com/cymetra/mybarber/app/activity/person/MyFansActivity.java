/*
 * Shows a paged list of accounts: the user's followers when the intent extra flag is 1, otherwise
 * the accounts the user follows, optionally filtered by a user type. getData wraps a
 * GetAccountInfoRequest in an HttpConnRunnable, broadcasts it inside the app's own package and
 * shows a loading header or footer. MyReceiver parses the "25zx" reply, appends the page and
 * advances start or sets isEnd. Picking a type in the filter dialog resets start, isEnd and the
 * list before requesting again. In the followed list, a confirmed long press sends a
 * DeleteAttentionRequest, and the entry leaves the list only when the "64zx" reply carries code
 * "0".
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.listener.AutoLoadListener;
import com.cymetra.mybarber.app.adapter.AccountListViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.AccountIndex;
import com.cymetra.mybarber.app.network.request.DeleteAttentionRequest;
import com.cymetra.mybarber.app.network.request.GetAccountInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetAccountInfoResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

/** * 我的关注,我的粉丝 */
public class MyFansActivity extends BaseActivity {
	/**
	 * Loading indicators: the header is shown while the first page (start 0) loads and the footer
	 * for later pages, and the receiver hides whichever one matches start.
	 */
	private LinearLayout headerView, footerView;

	/** 我的粉丝、我的关注列表 */
	private ArrayList<AccountIndex> list = new ArrayList<AccountIndex>();
	private ListView listView;
	/**
	 * Tapping this opens the user-type filter dialog.
	 */
	private TextView textViewShai;
	/** start 开始索引，offset数据量 */
	private int start = 0, offset = 15;
	/** type 用户类型 **/
	private int type = -1;
	/**flag=1：我的粉丝   flag=0：我的关注*/
	private int flag=0;
	private TextView tvTitleName;
	private AccountListViewAdapter adapter;
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter intentFilter;

	/**
	 * Set once a non-empty page shorter than offset arrives, after which getData sends nothing;
	 * only the type filter resets it.
	 */
	private boolean isEnd = false;
	
	/**
	 * Shown when the list is still empty after a list reply, and hidden whenever a list request is
	 * sent.
	 */
	private TextView noDataView;
	
	/**长按取消关注时，被取消关注的项在list的位置*/
	private static int delete_position = -1;
	/** 被取消关注的项，取消关注的回复从list中移除它 */
	private AccountIndex deleteInfo;
	
	/**
	 * Progress dialog for an unfollow request, dismissed and cleared by the "64zx" reply.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans); 
		textTitle = (TextView) findViewById(R.id.title);
		// initView later sets this same R.id.title view again through tvTitleName, so the text
		// that shows depends on flag.
		textTitle.setText("我的粉丝");
		
		textViewShai = (TextView) findViewById(R.id.shai);
		textViewShai.setVisibility(View.VISIBLE);
		textViewShai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog=AndroidUtil.getListDialogBuilder(MyFansActivity.
						this, Data.UserType.typeArray, "用户",
						new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								dialog.dismiss();
								// Maps the dialog position to type: 0 gives -1, 1 gives 0, 2 gives
								// 1 and 3 gives 2, so type = which - 1 for the four entries; any
								// other position leaves type as it was.
								switch (which) {
								case 0:
									type = -1;
									break;
								case 1:
									type = 0;
									break;
								case 2:
									type = 1;
									break;
								case 3:
									type = 2;
									break;
								default:
									break;
								}
								// Without clearing isEnd, getData would return without sending
								// anything once an earlier filter had reached its last page.
								start = 0;
								isEnd = false;
								list.clear();
								adapter.notifyDataSetChanged();
								getData();
							}
						});
				dialog.show();
			}
		});
		
		// Read before initView, which picks the title, the empty-list text and the tap behaviour
		// from flag; a missing extra gives 0, the followed list.
		flag = getIntent().getIntExtra("flag", 0); 

		initView();
		initReceiver();
		getData();
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.listView);
		adapter = new AccountListViewAdapter(MyFansActivity.this, list);
		listView.setAdapter(adapter);
		// The scroll callback may fire many times, and getData stops sending only once isEnd is
		// true.
		listView.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void execute(String url) {
				getData();
			}
		}));
		
		tvTitleName = (TextView) findViewById(R.id.title);
		noDataView = (TextView) findViewById(R.id.noData);
		
		if (flag == 1) {
			tvTitleName.setText("我的粉丝");
			noDataView.setText("哎呀，还没有粉丝关注你？邀请好友关注你吧。");
		} else {
			tvTitleName.setText("我的关注");
			noDataView.setText("哎呀，还没有您中意的发型师呢？找找吧。");
		}

		headerView = (LinearLayout) findViewById(R.id.header);
		footerView = (LinearLayout) findViewById(R.id.footer);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries in the followed list open the barber page, passing the account id
				// as barberId; tapping a follower does nothing.
				if (flag == 0) { // 我的关注
					Intent intent = new Intent(MyFansActivity.this,ViewBarberActivity3.class);
					intent.putExtra("barberId", list.get(position).getAccountId());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before the flag check so deleteAttention can read it when
				// the user confirms. Returning true consumes the long press, so no item click
				// follows it.
				if (BarberApplication.isLogin) { 
					delete_position = position;		
					if (flag == 0) { // 我的关注
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MyFansActivity.this);
							builder.setTitle("提醒");
							builder.setMessage("取消对该发型师的关注？");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int id) {
											deleteAttention();
										}
									});

							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,	int id) {
											dialog.cancel();
										}
									});
							builder.show();
					}
				}
				return true;
			}
		});
		
		
		noDataView.setVisibility(View.GONE);
		
		
	}
	
	/*** 取消关注  */
	private void deleteAttention(){
		// Keeps the entry object as well as its position so the reply removes that same entry with
		// list.remove(Object).
		DeleteAttentionRequest request = new DeleteAttentionRequest();
		request.setAccount(BarberApplication.account);
		request.setBarberId(list.get(delete_position).getAccountId());
		deleteInfo = list.get(delete_position);
		
		// The same dispatch as getData: the intent is limited to this package, and the request
		// travels as a Parcelable in the bundle.
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		HttpConnRunnable myCon = new HttpConnRunnable(this, 0, "64", request);
		Bundle b = new Bundle();
		b.putParcelable("HttpPoolParamFxmKey", myCon);
		intent.putExtras(b);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		
		// Cancelling only closes the dialog. The request is not withdrawn, and a later reply is
		// still handled.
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

	private void initReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("25zx");
		intentFilter.addAction("64zx");
		// Passing HttpNetService.PERMISSION means only broadcasters holding that permission can
		// deliver these replies.
		this.registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Replies that arrive after this are no longer
		// handled.
		this.unregisterReceiver(receiver);
	}

	/** listView数据广播接收器 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("25zx")) {
				String result = intent.getStringExtra("Result");
				GetAccountInfoResponse myInfor = new Gson().fromJson(result, GetAccountInfoResponse.class);
				if (myInfor != null) {
					if (myInfor.getCode().equals("0")) {
						// A reply with start 0 is the first page, so earlier entries are dropped.
						// Later pages are appended.
						if (start == 0) {
							headerView.setVisibility(View.GONE);
							list.clear();
						} else {
							footerView.setVisibility(View.GONE);
						}
						list.addAll(myInfor.getInfos());
						

						// With offset 15: a page of 15 adds 15 to start and leaves isEnd false; a
						// page of 7 adds 7 and sets isEnd; an empty page leaves start unchanged
						// and isEnd false, so the next scroll asks again.
						if (myInfor.getInfos().size() < offset) {
							if (myInfor.getInfos().size() > 0) {
								isEnd = true;
								start += myInfor.getInfos().size();
							} else {
								start += myInfor.getInfos().size();
							}
						} else {
							start += myInfor.getInfos().size();
						}
						
						adapter.notifyDataSetChanged();
					} else {
						// On a non-zero code, only the indicator is hidden. start and isEnd stay
						// as they were, so the next request repeats the same page.
						if (start == 0) {
							headerView.setVisibility(View.GONE);
						} else {
							footerView.setVisibility(View.GONE);
						}
					}
				} else {
					if (start == 0) {
						headerView.setVisibility(View.GONE);
					} else {
						footerView.setVisibility(View.GONE);
					}
				}

				// Runs for every list reply, including failures, so the empty notice matches the
				// list's contents.
				if (list.size()<=0) {
					noDataView.setVisibility(View.VISIBLE);
				}else {
					noDataView.setVisibility(View.GONE);
				}
				
			} else if (action.equals("64zx")) {// 取消关注
				
				// Dismissed before the result is checked, so the progress dialog closes on success
				// and on failure alike.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				
				String result = intent.getStringExtra("Result");
				BaseResponse base = new Gson().fromJson(result,BaseResponse.class);
				
				// A reply that doesn't parse counts as a failure and leaves the list untouched.
				if (base == null) {
					Toast.makeText(MyFansActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}else if (base.getCode().equals("0")) {//取消对发型师的关注成功
					list.remove(deleteInfo);
					adapter.notifyDataSetChanged();
				}else {
					Toast.makeText(MyFansActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows the same filter dialog as the textViewShai click handler, with the same
	 * position-to-type mapping and paging reset, and also logs isEnd.
	 */
	public void changeType(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				MyFansActivity.this, Data.UserType.typeArray, "用户",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							type = -1;
							break;
						case 1:
							type = 0;
							break;
						case 2:
							type = 1;
							break;
						case 3:
							type = 2;
							break;
						default:
							break;
						}
						start = 0;
						isEnd = false;
						list.clear();
						adapter.notifyDataSetChanged();
						Log.d("************", "isEnd " + isEnd);
						getData();
					}
				});
		dialog.show();
	}
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Once the last page has arrived, calls from scrolling send nothing and leave the
		// indicators as they are.
		if (!isEnd) {
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");// 发送广播
			GetAccountInfoRequest myInfoRequest = new GetAccountInfoRequest();
			myInfoRequest.setAccount(BarberApplication.account);// account
			// Asks for up to offset (15) entries beginning at start, the number of entries
			// received so far for the current filter.
			myInfoRequest.setStart(start);
			myInfoRequest.setOffset(offset);
			myInfoRequest.setFlag(flag);
			myInfoRequest.setUserType(type);
			HttpConnRunnable myCon = new HttpConnRunnable(MyFansActivity.this,
					0, "25", myInfoRequest);
			Bundle b = new Bundle();
			b.putParcelable("HttpPoolParamFxmKey", myCon);
			intent.putExtras(b);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			// Hides the empty notice while a request is pending. The header appears for the first
			// page and the footer for later pages.
			noDataView.setVisibility(View.GONE);
			if (start == 0) {
				headerView.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
		}
	}
}

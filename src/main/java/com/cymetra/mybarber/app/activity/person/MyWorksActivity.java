/*
 * Shows one barber's works in a paged two-column grid. getData broadcasts a list request to the
 * network service using the current start, offset and hair type. The registered receiver appends
 * the reply, advances start, and sets endFlag on a short page, which stops auto-loading.
 * getDataFlag keeps at most one list request outstanding; changeType resets paging and, if a
 * request is pending, sets typeChanged so the stale reply is dropped and re-requested. A long
 * press by the logged-in owner starts a delete request, and its reply removes the work from the
 * shared list.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.ViewWorkActivity2;
import com.cymetra.mybarber.app.activity.listener.AutoLoadListener;
import com.cymetra.mybarber.app.activity.publish.PublishWorkActivity2;
import com.cymetra.mybarber.app.adapter.PullToRefreshGridViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.WorkInfo;
import com.cymetra.mybarber.app.network.request.DeleteWorkRequest;
import com.cymetra.mybarber.app.network.request.ViewBarberworksRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.ViewHairWorksResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshGridView;
import com.eltalor.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 我的发型库
 *
 * barberId 我的id
 * flag 判断进入的条件：从预约发发型
 */

public class MyWorksActivity extends BaseActivity{
	private TextView textTitle;
	private TextView noData;
	private TextView textShai;
	
	private ArrayList<WorkInfo> list;
	private PullToRefreshGridViewAdapter adapter;

	// pullRefreshListView
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	
	
	private TextView textTips;
	/**
	 * Page size. A reply with fewer works than this marks the last page; for example, 18 requested
	 * and 12 returned sets endFlag.
	 */
	private int offset=18;
	/**
	 * Set to -1 in onCreate. The switch in initView maps -1..4 to HairArray[0..5], and changeType
	 * later sets it from HairInt.
	 */
	private int hairType=0;
	/**
	 * Number of works loaded so far for the current type, sent as the next request's start;
	 * changeType resets it to 0.
	 */
	private int start=0;
	/**
	 * Set when a page comes back short; while true the auto-load callback skips getData.
	 * changeType clears it.
	 */
	private boolean endFlag=false;
	/**
	 * Comes from the launching intent and defaults to 0. It is compared with the logged-in account
	 * id to enable deletion and the owner request flag.
	 */
	private long barberId=0;
	private ProgressDialog dialog;
	/**
	 * Column count, passed to both the adapter and the grid so their layouts agree.
	 */
	private final int NUM=2;
	/**
	 * Static, so every instance of this activity shares this one value.
	 */
	private static int delete_position=-1;
	/** The work being deleted; the "65zx" reply drops it from the list, if it is still there. */
	private WorkInfo deleteInfo;
	/**
	 * Read from the intent and only forwarded to ViewWorkActivity2 on item click.
	 */
	private int flag=0;
	AutoLoadListener listener;
	/**
	 * Called by AutoLoadListener as the grid scrolls; the url argument is ignored. getData itself
	 * also does nothing while a request is pending.
	 */
	AutoLoadListener.AutoLoadCallBack callBack=new AutoLoadListener.AutoLoadCallBack() {
		
		@Override
		public void execute(String url) {
			if(!endFlag){
			getData();
			}
		}
	};

	private LinearLayout llRegreshing;

	private Button btnRefresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_works);
		textTitle=(TextView)findViewById(R.id.title);
		textTitle.setText("发型库");
		textShai=(TextView)findViewById(R.id.shai);
		textShai.setVisibility(View.VISIBLE);
		textShai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeType(v);
			}
		});
		// Set before initView, whose switch then replaces the title set just above with
		// HairArray[0].
		hairType=-1;
		barberId = getIntent().getLongExtra("barberId", 0);
		flag=getIntent().getIntExtra("flag", 0);
		initView();
		// The receiver is registered until onDestroy, so a reply that comes while a work is open
		// or the screen is left still reaches it.
		filter.addAction("15zx");
		filter.addAction("65zx");
		// Registered with HttpNetService.PERMISSION, so only senders holding that permission reach
		// the receiver; onDestroy unregisters it.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		offset = 18;
		// First page. The loading panel shown below stays until the receiver handles a reply.
		getData();
		mPullRefreshGridView.setPullToRefreshEnabled(true);
		llRegreshing.setVisibility(View.VISIBLE);
	}
	/**
	 * Must run before getData, which reads tvNodata; it also creates the list and adapter that the
	 * receiver fills.
	 */
	private void initView(){
		textTips = (TextView) findViewById(R.id.tips);
		textTips.setVisibility(View.VISIBLE);
		llRegreshing = (LinearLayout) findViewById(R.id.loading);
		tvNodata = (LinearLayout) findViewById(R.id.noData);
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();

		// 取的refreshlistView
		// 添加上拉监听程序
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 是否按住listview
						if (mPullRefreshGridView.hasPullFromTop()) {
							mPullRefreshGridView.onRefreshComplete();
						} else {
							// 刷新
							getData();
						}

					}
				});
		mGridView = mPullRefreshGridView.getRefreshableView();
		// 获得数据
		// 添加自动下载

		list = new ArrayList<WorkInfo>();
		adapter = new PullToRefreshGridViewAdapter(this, list,NUM);
		mGridView.setAdapter(adapter);
		mGridView.setNumColumns(NUM);
		mGridView.setHorizontalSpacing(5);
		mGridView.setVerticalSpacing(5);
		listener = new AutoLoadListener(callBack);
		mGridView.setOnScrollListener(listener);
		textTitle = (TextView) findViewById(R.id.title);

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 判定是否登录以及是否是该理发师，才可以删除
				if (BarberApplication.isLogin) {
					// Only the logged-in barber whose id equals barberId gets the dialog; any
					// other long press is consumed with no effect.
					if (BarberApplication.accountInfo.getId().longValue() == barberId) {
						// Kept in a field because the dialog button fires later.
						delete_position = position;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyWorksActivity.this);
						builder.setTitle("提醒");
						builder.setMessage("删除当前作品？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										deleteWork(delete_position);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
						builder.show();
					}
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyWorksActivity.this,ViewWorkActivity2.class);
				// The WorkInfo object itself goes into the extra, which compiles only if it is
				// Parcelable or Serializable.
				intent.putExtra("info", list.get(position));
				intent.putExtra("flag",flag);
				startActivity(intent);
				
			}
		});
		
		// Index is hairType + 1. initView runs only from onCreate after hairType = -1, so at this
		// point the -1 case runs.
		switch (hairType) {
		case -1:
			textTitle.setText(Data.HairType.HairArray[0]);
			break;
		case 0:
			textTitle.setText(Data.HairType.HairArray[1]);
			break;
		case 1:
			textTitle.setText(Data.HairType.HairArray[2]);
			break;
		case 2:
			textTitle.setText(Data.HairType.HairArray[3]);
			break;
		case 3:
			textTitle.setText(Data.HairType.HairArray[4]);
			break;
		case 4:
			textTitle.setText(Data.HairType.HairArray[5]);
			break;
		default:
			break;
		}

		btnRefresh = (Button) findViewById(R.id.brefresh);
		btnRefresh.setText("发布作品");
		noData = (TextView) findViewById(R.id.noText);
		noData.setText("当前类别还没有作品哦,赶快发布作品去吧。");

	}
	/**
	 * Sends a type-1 delete for the work at position and keeps that WorkInfo in deleteInfo. It
	 * then shows a cancelable progress dialog that the receiver dismisses.
	 */
	private void deleteWork(int position) {
		DeleteWorkRequest deleteHairReq = new DeleteWorkRequest();
		deleteHairReq.setAccount(BarberApplication.account);
		deleteHairReq.setWorkId(list.get(position).getWorkId());
		deleteInfo = list.get(position);
		deleteHairReq.setWorkType(1);
		// The request travels as a broadcast limited to this package, carrying an HttpConnRunnable
		// under "HttpPoolParamFxmKey".
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		HttpConnRunnable httpConn = new HttpConnRunnable(this,
				0,
				"65", deleteHairReq);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", httpConn);
		intent.putExtras(bundle);
		sendBroadcast(intent);

		dialog = new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialogInterface.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// While a refresh is showing, back only closes the indicator; a second press leaves the
		// screen.
		if(mPullRefreshGridView.isRefreshing()){
			mPullRefreshGridView.onRefreshComplete();
		}else
			super.onBackPressed();
	}
	/**
	 * Finishing here means leaving the publish screen does not return to this grid.
	 */
	public void refresh(View view){
		Intent intent=new Intent(this,PublishWorkActivity2.class);
		startActivity(intent);
		finish();
	}
	/**
	 * True from sending a list request until its reply arrives; getData does nothing while it is
	 * set.
	 */
	private boolean getDataFlag=false;
	/** The type changed while a list request was in flight: its reply is for the old type. */
	private boolean typeChanged=false;
	private LinearLayout tvNodata;
	private void getData(){
		if(!getDataFlag){
			tvNodata.setVisibility(View.GONE);
		getDataFlag=true;
		ViewBarberworksRequest viewBarberworksRequest = new ViewBarberworksRequest();
		viewBarberworksRequest.setStart(start);
		viewBarberworksRequest.setOffset(offset);
		viewBarberworksRequest.setHairType(hairType);
		viewBarberworksRequest.setBarberId(barberId);
		// The owner flag is sent only when a logged-in account's id matches barberId.
		if(BarberApplication.isLogin&&BarberApplication.accountInfo.getId().longValue()==barberId)
			viewBarberworksRequest.setIsOwner(1);
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		HttpConnRunnable httpConn = new HttpConnRunnable(this,
				0,
				"15",
				viewBarberworksRequest);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", httpConn);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		}
	}

	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Gson returns null for a null or empty Result, which shows the empty view without
			// touching the list.
			if(action.equalsIgnoreCase("15zx")){
				String result = intent.getStringExtra("Result");
				ViewHairWorksResponse viewBarberworksResponse = new Gson().fromJson(result, ViewHairWorksResponse.class);
				// Cleared before the stale check so that the getData call below is not ignored.
				getDataFlag=false;
				// Example: a type A request is pending when the user picks B. changeType clears
				// the list and sets this flag, and its own getData is skipped. When A's reply
				// arrives it is discarded and B is requested.
				if(typeChanged){
					typeChanged=false;
					getData();
					return;
				}
				llRegreshing.setVisibility(View.GONE);
				if (viewBarberworksResponse == null) {
					tvNodata.setVisibility(View.VISIBLE);
				} else {
					// Only code "0" appends and advances start. Any other code leaves both
					// unchanged but still closes the indicator and may show the empty view.
					if(viewBarberworksResponse.getCode().equalsIgnoreCase("0")){
						// Example: offset 18 and 7 works returned sets endFlag, and start advances
						// by 7.
						if(viewBarberworksResponse.getWorks()
								.size()<offset){
							endFlag=true;
						}
						list.addAll(viewBarberworksResponse.getWorks());
						adapter.notifyDataSetChanged();
						start += viewBarberworksResponse.getWorks().size();
					}
					if(list.size()<1){
						tvNodata.setVisibility(View.VISIBLE);
					}
					mPullRefreshGridView.onRefreshComplete();
				}
			}
			
			else if(action.equalsIgnoreCase("65zx")){
				// The progress dialog closes on every delete reply, whether it succeeded or
				// failed.
				if(dialog!=null){
					dialog.dismiss();
					dialog=null;
				}
				String result=intent.getStringExtra("Result");
				BaseResponse baseResponse=new Gson().fromJson(result, BaseResponse.class);
				if(baseResponse==null){
					Toast.makeText(MyWorksActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}else if(baseResponse.getCode().equals("0")){
					list.remove(deleteInfo);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(MyWorksActivity.this, "删除失败，请重试。", Toast.LENGTH_SHORT).show();
				}
			}
		}
		
	}
	
	private MyReceiver receiver=new MyReceiver();
	
	/**
	 * Field initializers run before onCreate, so this filter and the receiver already exist when
	 * onCreate adds actions and registers.
	 */
	private IntentFilter filter=new IntentFilter();
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	// 选择发型的种类 吧
	public void changeType(View view) {
		// The chosen row index selects both the hair type, through HairInt, and the title text,
		// through HairArray. typeChanged copies getDataFlag, so it becomes true only when a reply
		// is still pending.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				Data.HairType.HairArray, "类型", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						hairType = Data.HairType.HairInt[which];
						list.clear();
						start = 0;
						endFlag = false;
						typeChanged = getDataFlag;
						getData();
						textTitle.setText(Data.HairType.HairArray[which]);
					}
				});
		dialog.show();
	}
}

/*
 * Lets the signed-in user edit four price ranges (cut, dye, perm and style), each a from/to pair,
 * and submit them to the server. onCreate loads the cached PriceInfo from
 * BarberApplication.accountInfo, fills the eight fields and registers MyReceiver. updatePrice
 * validates the fields through checkData, which copies them into priceInfo, then broadcasts a
 * network request and shows a progress dialog. The server reply arrives as a "51zx" broadcast:
 * MyReceiver dismisses the dialog and, on code "0", writes priceInfo back to accountInfo and
 * finishes with the cut-from price as the result. The receiver stays registered from onCreate to
 * onDestroy so that reply can be seen.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.PriceInfo;
import com.cymetra.mybarber.app.network.request.UpdatePriceInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

/**
 * 我的价格表，可以自定义
 *
 */
public class MyPriceActivity extends BaseActivity{

	private Button btn;
	private int width;
	private View view;
	private IntentFilter filter;
	private MyReceiver receiver;
	private ProgressDialog dialog;
	private EditText etHairStyleFrom;
	private EditText etHairStyleTo;
	private EditText etHairPermFrom;
	private EditText etHairPermTo;
	private EditText etHairDyeFrom;
	private EditText etHairDyeTo;
	private EditText etHairCutFrom;
	private EditText etHairCutTo;
	
	/**
	 * Working copy shared by initData, checkData and MyReceiver: checkData writes validated values
	 * into it, and MyReceiver stores this same object into accountInfo once the server accepts it.
	 */
	private PriceInfo priceInfo;
	private int priceType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_price);
		
		textTitle = (TextView)this.findViewById(R.id.title);
		textTitle.setText("我的价格表");
		priceInfo = BarberApplication.accountInfo.getPriceInfo();
		priceType = BarberApplication.type;
		// A missing cached price table is replaced by a new PriceInfo so initData and checkData
		// always have an object to read and write.
		if(priceInfo == null){
			priceInfo = new PriceInfo();
		}
		
		//得到屏幕的宽度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		
		// initView must run before initData, which writes into the EditText fields it looks up;
		// initFilter registers the receiver before any request can be sent.
		this.initView();
		initFilter();
		initData();
	}

	//初始化控件
	private void initView(){
		view = this.findViewById(R.id.priceLayout);
		etHairCutFrom = (EditText)view.findViewById(R.id.priceCutFrom);
		etHairCutTo = (EditText)view.findViewById(R.id.priceCutTo);
		
		etHairDyeFrom = (EditText)view.findViewById(R.id.priceDyeFrom);
		etHairDyeTo = (EditText)view.findViewById(R.id.priceDyeTo);
		
		etHairPermFrom = (EditText)view.findViewById(R.id.pricePermFrom);
		etHairPermTo = (EditText)view.findViewById(R.id.pricePermTo);
		
		etHairStyleFrom = (EditText)view.findViewById(R.id.priceStyleFrom);
		etHairStyleTo = (EditText)view.findViewById(R.id.priceStyleTo);
		
		btn = (Button)this.findViewById(R.id.btn);
	}
	
	private void initData(){
		// A price of zero is shown as an empty field rather than "0"; any other value is shown as
		// its decimal text, e.g. 35 becomes "35".
		if(priceInfo !=null && priceInfo.getHairCutFrom() == 0){
			etHairCutFrom.setText("");
		}else{
			etHairCutFrom.setText(priceInfo.getHairCutFrom() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairCutTo() == 0){
			etHairCutTo.setText("");
		}else{
			etHairCutTo.setText(priceInfo.getHairCutTo() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairDyeFrom() == 0){
			etHairDyeFrom.setText("");
		}else{
			etHairDyeFrom.setText(priceInfo.getHairDyeFrom() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairDyeTo() == 0){
			etHairDyeTo.setText("");
		}else{
			etHairDyeTo.setText(priceInfo.getHairDyeTo() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairPermTo() == 0){
			etHairPermTo.setText("");
		}else{
			etHairPermTo.setText(priceInfo.getHairPermTo() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairPermFrom() == 0){
			etHairPermFrom.setText("");
		}else{
			etHairPermFrom.setText(priceInfo.getHairPermFrom() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairStyleFrom() == 0){
			etHairStyleFrom.setText("");
		}else{
			etHairStyleFrom.setText(priceInfo.getHairStyleFrom() + "");
		}
		
		if(priceInfo !=null && priceInfo.getHairStyleTo() == 0){
			etHairStyleTo.setText("");
		}else{
			etHairStyleTo.setText(priceInfo.getHairStyleTo() + "");
		}
	}
	
	
	//检查修改数据是否合法
	private boolean checkData(){
		// Every field except the cut upper bound must be non-blank; they are checked in a fixed
		// order and only the first blank one shakes. Once all are filled, the cut, dye, perm and
		// style pairs are parsed and compared in turn. Each passing pair is written into priceInfo
		// before the next is checked, so a failure in a later category leaves the earlier ones
		// already updated. Returns true only when all four pairs pass.
		boolean res = false;
		if(etHairCutFrom.getText() == null || etHairCutFrom.getText().toString().trim().equals("")){
			etHairCutFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairDyeFrom.getText() == null || etHairDyeFrom.getText().toString().trim().equals("")){
			etHairDyeFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairDyeTo.getText() == null || etHairDyeTo.getText().toString().trim().equals("")){
			etHairDyeTo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairPermFrom.getText() == null || etHairPermFrom.getText().toString().trim().equals("")){
			etHairPermFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairPermTo.getText() == null || etHairPermTo.getText().toString().trim().equals("")){
			etHairPermTo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairStyleFrom.getText() == null || etHairStyleFrom.getText().toString().trim().equals("")){
			etHairStyleFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else if(etHairStyleTo.getText() == null || etHairStyleTo.getText().toString().trim().equals("")){
			etHairStyleTo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			res = false;
		}else{
			int priceFrom = 0;
			int priceTo = 0;
			priceFrom = Integer.parseInt(etHairCutFrom.getText().toString());
			// A blank cut upper bound becomes 0, meaning no upper limit. From 30 with a blank
			// upper bound passes and stores 30/0; from 30 to 20 shakes the cut-from field and
			// returns false at once.
			priceTo = etHairCutTo.getText().toString().trim().equals("") ? 0 : Integer.parseInt(etHairCutTo.getText().toString());
			if(priceTo != 0 && priceFrom > priceTo){
				etHairCutFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				return false;
			}
			priceInfo.setHairCutFrom(priceFrom);
			priceInfo.setHairCutTo(priceTo);
			
			priceFrom = Integer.parseInt(etHairDyeFrom.getText().toString());
			priceTo = Integer.parseInt(etHairDyeTo.getText().toString());
			// Unlike the cut pair, dye, perm and style need both bounds and reject a from above
			// the to, e.g. dye 50 to 40 fails, while equal bounds such as 40 to 40 pass.
			if(priceFrom > priceTo){
				etHairDyeFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				res = false;
			}else{
				priceInfo.setHairDyeFrom(priceFrom);
				priceInfo.setHairDyeTo(priceTo);
				
				priceFrom = Integer.parseInt(etHairPermFrom.getText().toString());
				priceTo = Integer.parseInt(etHairPermTo.getText().toString());
				if(priceFrom > priceTo){
					etHairPermFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
					res = false;
				}else{
					priceInfo.setHairPermFrom(priceFrom);
					priceInfo.setHairPermTo(priceTo);
					
					priceFrom = Integer.parseInt(etHairStyleFrom.getText().toString());
					priceTo = Integer.parseInt(etHairStyleTo.getText().toString());
					if(priceFrom > priceTo){
						etHairStyleFrom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
						res = false;
					}else{
						priceInfo.setHairStyleFrom(priceFrom);
						priceInfo.setHairStyleTo(priceTo);
						res = true;
					}
				}
			}
		}
		return res;
	}
	
	//初始化注册过滤器和接收器
	private void initFilter(){
		// Listens only for the "51zx" action, which carries the server's reply to the request sent
		// by updatePrice.
		filter = new IntentFilter();
		filter.addAction("51zx");
		receiver = new MyReceiver();
		// From Android 13 on, the receiver is registered as not exported, so only broadcasts from
		// this app reach it; on older versions, senders must instead hold
		// HttpNetService.PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
		}
	}
	
	//注销接收器
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initFilter; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(receiver);
	}
	
	//广播接收器，用来接收 响应
	private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("51zx")) {
            	// Closes the progress dialog opened by updatePrice before the outcome is handled;
            	// clearing the field lets a later request create a fresh one.
            	if(dialog!=null&&dialog.isShowing()){
            		dialog.dismiss();
            		dialog = null;
            	}
            	String result = intent.getStringExtra("Result");
            	
            	// The "Result" extra holds the JSON reply; a null parse result is reported like a
            	// failure, but without server info.
            	BaseResponse res = new Gson().fromJson(result, BaseResponse.class);
            	Toast toast = null;
            	if(res!=null){
	                // Code "0" is the only success case. priceInfo, already updated by checkData,
	                // becomes the cached price table, and the caller gets the cut-from price under
	                // "hairPrice" with RESULT_OK before the activity closes.
	                if (res.getCode().equals("0")) {
	                	toast = Toast.makeText(MyPriceActivity.this, "修改成功！" , Toast.LENGTH_SHORT);
	                	BarberApplication.accountInfo.setPriceInfo(priceInfo);
	                	Intent it = new Intent();
	                	it.putExtra("hairPrice", priceInfo.getHairCutFrom());
	                	MyPriceActivity.this.setResult(RESULT_OK, it);
	                	MyPriceActivity.this.finish();
	                } else {
	                	toast = Toast.makeText(MyPriceActivity.this, "修改不成功！" + res.getInfo(), Toast.LENGTH_SHORT);
	                }
            	}else{
                	toast = Toast.makeText(MyPriceActivity.this, "修改不成功！" , Toast.LENGTH_SHORT);
            	}
            	
            	if(toast!=null){
            		// Toasts appear near the top of the screen, 200 pixels down, centred
            		// horizontally.
            		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 200);
                	toast.show();
            	}
            }
        }
    }
	
	//修改价格
	//先检查数据
	//然后新建请求
	//再发送广播，申请联网
	//最后显示正在加载框
	public void updatePrice(View v){
		//让按钮获得焦点
		this.btn.setFocusable(true);
		// Moving focus to the button takes it off whichever price field was being edited before
		// the fields are read.
		this.btn.setFocusableInTouchMode(true);
		this.btn.requestFocus();
		if(checkData()){
			UpdatePriceInfoRequest req = new UpdatePriceInfoRequest();
			req.setAccount(BarberApplication.account);
			req.setPriceInfo(priceInfo);
			req.setPriceType(1);
			
			// The request is wrapped in an HttpConnRunnable and handed off by broadcast rather
			// than sent here; the reply comes back asynchronously through MyReceiver.
			HttpConnRunnable runable = new HttpConnRunnable(this, 0, "51", req);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", runable);
			Intent it = new Intent();
			it.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			it.putExtras(bundle);
			// Restricting the intent to this package keeps the request inside the app.
			it.setPackage(getPackageName());
			sendBroadcast(it);
			
			// The dialog stays up until MyReceiver dismisses it when the reply arrives.
			dialog = new ProgressDialog(this);
			dialog.setMessage("请稍后......");
			dialog.show();
		}
	}
	
	//返回事件处理
	@Override
	public void back(View v) {
		this.finish();
	}
}

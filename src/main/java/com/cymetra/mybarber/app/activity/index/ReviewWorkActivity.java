/*
 * A screen that scores one work image and sends a short comment about it. onCreate reads the image
 * id from the intent and registers a receiver for the reply. submit requires non-empty text and a
 * logged-in user, broadcasts a request with code "39" to the network service and shows a progress
 * dialog. When the "39zx" reply arrives, the dialog closes, and on success the screen returns
 * RESULT_OK and finishes.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.ReviewWorkRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

public class ReviewWorkActivity extends BaseActivity{
	private RatingBar ratingBar;
	private EditText editText;
	private String content = "";
	private float score = 0;
	private ProgressDialog dialog;
	/**
	 * Replaced in onCreate by the intent extra and sent unchanged in the request.
	 */
	private String imageId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_work);
		imageId = getIntent().getStringExtra("imageId");
		initView();
		initReceiver();
		
	}
	private void initView(){
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		editText = (EditText) findViewById(R.id.editText);
	}
	/**
	 * The score is always read, but only non-empty trimmed text counts as valid. A zero rating
	 * with some text still passes.
	 */
	private boolean checkInput(){
		boolean result = false;
		score = ratingBar.getRating();
		content = editText.getText().toString().trim();
		if(content==null||content.equalsIgnoreCase("")){
			result = false;
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Bound to a view click. An invalid form shakes the text field; the login check comes only
	 * after validation passes.
	 */
	public void submit(View view){
		if(!checkInput()){
			this.editText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
			return;
		}
		if(!BarberApplication.isLogin){
			toLogin(null);
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		ReviewWorkRequest request = new ReviewWorkRequest();
		request.setAccount(BarberApplication.account);
		request.setContent(content);
		request.setScore(score);
		request.setImageId(imageId);
		HttpConnRunnable httpConnThread = new HttpConnRunnable(ReviewWorkActivity.this,
				0,
				"39",request);	
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", httpConnThread);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent); // 发送广播请求数据
		
		// Cancelling merely hides the dialog; the request continues and its reply is still
		// processed.
		dialog= new ProgressDialog(this);
	        dialog.setMessage("请稍后......");
	        dialog.setCanceledOnTouchOutside(true);
	        dialog.setCancelable(true);
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	            public void onCancel(DialogInterface dialog) {
	               dialog.dismiss();
	                }});
	        dialog.show();
	}
	private MyReceiver receiver;
	private IntentFilter filter;
	/**
	 * Registered with HttpNetService.PERMISSION so only senders holding it can deliver the "39zx"
	 * reply; unregistered in onDestroy.
	 */
	private void initReceiver() {
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction("39zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equalsIgnoreCase("39zx")){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				Gson gson = new Gson();
				String result = intent.getStringExtra("Result");
				BaseResponse baseResponse = gson.fromJson(result,BaseResponse.class);
				if(baseResponse!=null){
					// Code "0" sets RESULT_OK so an activity that started this one for a result
					// can tell the submission succeeded. Other codes show the server's info and
					// keep the screen open.
					if(baseResponse.getCode().equals("0")){
						Toast.makeText(context, "多谢喜欢作品，喜欢成功。", Toast.LENGTH_LONG).show();
		    			ReviewWorkActivity.this.setResult(RESULT_OK);
						ReviewWorkActivity.this.finish();
					}else{
						Toast.makeText(context, baseResponse.getInfo(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}	
	}

}

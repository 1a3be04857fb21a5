/*
 * A review form for one barber, prefilled with the user's earlier review if the server returns
 * one. onCreate binds the views, registers the reply receiver and then asks for the existing
 * review. The network service is reached by broadcast: a request object is wrapped in an
 * HttpConnRunnable, and the answer comes back as a broadcast whose action is the request code plus
 * "zx". submit validates the form, checks login, sends the review and shows a progress dialog. The
 * receiver closes that dialog and either finishes the screen or reports the server's message.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.BarberComment;
import com.cymetra.mybarber.app.network.request.GetMyReviewForBarberRequest;
import com.cymetra.mybarber.app.network.request.ReviewBarberRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.GetMyReviewResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

public class ReviewBarberActivity extends BaseActivity{
	private RatingBar ratingBarAll;
	private RatingBar ratingBarTech;
	private RatingBar ratingBarService;
	private EditText editTextCost;
	private EditText editTextContent;
	/**
	 * Set by onCreate from the intent extra, defaulting to 0 when the extra is absent, and sent
	 * with both the fetch and the submit request.
	 */
	private Long barberId;
	/**
	 * all, tech, service, cost and content are filled by checkInput and then copied into the
	 * review request by submit.
	 */
	private float all;
	private float tech;
	private float service;
	/**
	 * Stays 0 when the cost field is left blank.
	 */
	private int cost = 0;
	private String content;
	/**
	 * Shared by getMyReview and submit; the receiver dismisses it and sets it to null when a reply
	 * arrives.
	 */
	private ProgressDialog dialog;
	private ScrollView scrollView;
	private TextView tvAll;
	private TextView tvTech;
	private TextView tvService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_barber);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("评论");
		barberId = getIntent().getLongExtra("barberId", 0);
		// Views must be bound before the receiver can run initData, and the receiver is registered
		// before getMyReview broadcasts, so the reply is not missed.
		initView();	
		initReceiver();
		getMyReview();
	}
	private void initView(){
		ratingBarAll = (RatingBar) findViewById(R.id.ratingBarAll);
		ratingBarTech = (RatingBar) findViewById(R.id.ratingBarTech);
		ratingBarService = (RatingBar) findViewById(R.id.ratingBarService);
		editTextCost = (EditText) findViewById(R.id.editTextCost);
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tvAll = (TextView) findViewById(R.id.total_text);
		tvTech = (TextView) findViewById(R.id.tech_text);
		tvService = (TextView) findViewById(R.id.service_text);
		
		
		// Posted so it runs after layout, leaving the form scrolled to its top.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
		
		ratingBarAll.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The float rating is truncated, and ratings of 0 or 1 share the first label. For
				// example, 3.5 gives i = 3 and index 2, while 1.0 gives index 0.
				int i = (int) rating;
				tvAll.setText(Data.Review.Review[i > 1 ? i - 1 : 0]);
			}
		});
		ratingBarTech.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int i = (int) rating;
				tvTech.setText(Data.Review.Review[i > 1 ? i - 1 : 0]);
			}
		});
		ratingBarService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int i = (int) rating;
				tvService.setText(Data.Review.Review[i > 1 ? i - 1 : 0]);
			}
		});
	}
	/**
	 * Returns false after shaking the field at fault. A blank cost becomes 0, and a non-integer
	 * cost such as "12.5" throws NumberFormatException, so validation stops there. Empty content
	 * after trimming also fails. The ratings are read every time, whether or not the input is
	 * valid.
	 */
	private boolean checkInput(){
		boolean result = false;
		all = ratingBarAll.getRating();
		tech =ratingBarTech.getRating();
		service =ratingBarService.getRating();
		String strCost = editTextCost.getText().toString().trim();
		if(strCost==null||strCost.equals("")){
			cost = 0;
		}else{
			try{
				cost = Integer.valueOf(strCost);
			}catch(NumberFormatException e){
				this.editTextCost.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
				return false;
			}
		}
		content = editTextContent.getText().toString().trim();
		if(content==null||content.equalsIgnoreCase("")){
			this.editTextContent.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		}else{
			result = true;
		}
		return result;
	}
	/**
	 * Bound to a view click. Validation comes before the login check, so an incomplete form never
	 * redirects to login. The review is posted with request code "11" and answered on action
	 * "11zx".
	 */
	public void submit(View view){
		if(!checkInput()){
			return;
		}
		if(!BarberApplication.isLogin){
			toLogin(null);
			return;
		}
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		ReviewBarberRequest request = new ReviewBarberRequest();
		request.setAccount(BarberApplication.account);
		request.setContent(content);
		request.setTech(tech);
		request.setAll(all);
		request.setService(service);
		request.setCost(cost);
		request.setBarberId(barberId);
		HttpConnRunnable httpConnThread = new HttpConnRunnable(ReviewBarberActivity.this,
				0,
				"11",request);	
		Bundle bundle = new Bundle();
		// The network service reads the runnable under this key.
		bundle.putParcelable("HttpPoolParamFxmKey", httpConnThread);
		intent.putExtras(bundle);
		// Limits delivery to receivers inside this app's own package.
		intent.setPackage(getPackageName());
		sendBroadcast(intent); // 发送广播请求数据
		
		dialog= new ProgressDialog(this);
	        dialog.setMessage("请稍后......");
	        // Cancelling only hides the dialog; the request keeps running and its reply is still
	        // handled.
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
	 * Listens for the reply actions of both requests. Registering with HttpNetService.PERMISSION
	 * means only senders holding that permission can deliver to it.
	 */
	private void initReceiver() {
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction("11zx");
		filter.addAction("77zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);	
	}

	/**
	 * Asks for this account's existing review of the barber with request code "77"; a successful
	 * reply prefills the form through initData.
	 */
	private void getMyReview(){
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		GetMyReviewForBarberRequest request = new GetMyReviewForBarberRequest();
		request.setAccount(BarberApplication.account);
		request.setBarberId(barberId);
		HttpConnRunnable httpConnThread = new HttpConnRunnable(ReviewBarberActivity.this,
				0,
				"77",request);	
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", httpConnThread);
		intent.putExtras(bundle);
		intent.setPackage(getPackageName());
		sendBroadcast(intent); // 发送广播请求数据
		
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver, called from onCreate.
		unregisterReceiver(receiver);
	}
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On code "0" the screen thanks the user and closes; any other code shows the server's
			// info text. If the result cannot be parsed to an object, only the dialog is closed.
			if(action.equalsIgnoreCase("11zx")){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				Gson gson = new Gson();
				String result = intent.getStringExtra("Result");
				BaseResponse baseResponse = gson.fromJson(result,BaseResponse.class);
				if(baseResponse!=null){
					if(baseResponse.getCode().equals("0")){
						Toast.makeText(context, "多谢您对理发师的评论。", Toast.LENGTH_LONG).show();
						ReviewBarberActivity.this.finish();
					}else{
						Toast.makeText(context, baseResponse.getInfo(), Toast.LENGTH_LONG).show();
					}
				}
			}
			// The form is prefilled only on code "0"; any other outcome leaves it as the user sees
			// it.
			if(action.equalsIgnoreCase("77zx")){
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
					dialog = null;
				}
				Gson gson = new Gson();
				String result = intent.getStringExtra("Result");
				GetMyReviewResponse response = gson.fromJson(result, GetMyReviewResponse.class);
				if(response!=null && response.getCode().equals("0")){
					initData(response.getBarberReview());
				}
			}
		}	
	}
	/**
	 * Overwrites every field with the stored review. setRating also fires the rating listeners, so
	 * the three labels follow the restored stars.
	 */
	private void initData(BarberComment comment){
		ratingBarAll.setRating(comment.getTotalStars());
		ratingBarTech.setRating(comment.getTechStars());
		ratingBarService.setRating(comment.getServiceStars());
		// Concatenating with an empty string turns the number into text, so a stored cost of 0
		// shows as "0".
		editTextCost.setText(comment.getCost()+"");
		editTextContent.setText(comment.getContent());

	}
}

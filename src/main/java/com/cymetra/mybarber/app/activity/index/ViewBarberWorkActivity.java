/*
 * Shows the images of one work in a ViewPager, with the publish time, like count and review count
 * of the image on screen. onCreate reads the WorkInfo from the "info" extra, builds the pager,
 * registers MyReceiver for "38zx" and "40zx" and broadcasts the image-info request. The "40zx"
 * reply replaces list, and createViewPagers builds one ImageView per image. Each view loads a
 * cached jpg from external storage or fetches it on a background thread, which reports back
 * through handler. itemIndex tracks the page on screen, and review, like and viewReviews act on
 * that image. Actions that need an account send the user to toLogin first.
 */
package com.cymetra.mybarber.app.activity.index;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.ViewWorkPagerAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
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
import com.eltalor.util.HttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewBarberWorkActivity extends BaseActivity{
	/**
	 * Replaced in onCreate by the parcelable extra, which every later request reads for its work
	 * id.
	 */
	private WorkInfo workInfo=new WorkInfo();
	
	/** 依据工作ID，得到作品的各个图片信息。此处用以返回显示各个图片的UI*/
	private ArrayList<ImageInfo> list=new ArrayList<ImageInfo>();
	
	private ProgressDialog dialog;
	
	private MyReceiver receiver;
	private IntentFilter filter;
	
	private ViewPager viewPager;
	
	/**
	 * Position of the page on screen, used to index both list and views; it stays 0 until the user
	 * swipes.
	 */
	private int itemIndex=0;
	
	private TextView textViewNickName;
	/**
	 * 发布时间
	 */
	private TextView textViewPublishTime;
	/**
	 * 喜欢数量
	 */
	private TextView textViewLikeNums;
	/**
	 * 点评数量
	 */
	private TextView textViewReviewNums;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_work2);
		workInfo=getIntent().getParcelableExtra("info");
		Log.d("workInfo", ""+workInfo.toString());
		initView();
		initReceiver();
		getImages();
	}
	
	/**
	 * Holds one ImageView per entry of list, in the same order, and is shared with the pager
	 * adapter; handler depends on views index i matching list index i.
	 */
	public ArrayList<ImageView> views=new ArrayList<ImageView>();
	
	private void initView(){
		textViewNickName=(TextView) findViewById(R.id.nickName);
		textViewPublishTime=(TextView) findViewById(R.id.time);
		textViewLikeNums=(TextView) findViewById(R.id.like);
		textViewReviewNums=(TextView) findViewById(R.id.review);
		textViewNickName.setText(workInfo.getNickName());
		viewPager=(ViewPager) findViewById(R.id.viewfipper);
		adapter=new ViewWorkPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Updates the labels from the image data at the same index, so the labels always
				// describe the page on screen.
				itemIndex=position;
				SimpleDateFormat sf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
				Date date=new Date();
				date.setTime(list.get(position).getPublishTime());
				textViewPublishTime.setText(sf.format(date));
				textViewLikeNums.setText(""+list.get(position).getLikeNums());
				textViewReviewNums.setText(""+list.get(position).getReviewNums());
			}
			
			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int position) {
				
			}
		});
	}
	
	private void getImages(){
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		GetWorkImageInfosRequest request=new GetWorkImageInfosRequest();
		request.setWorkId(workInfo.getWorkId());
		// Sent with setPackage like the other requests, so only this app receives it; the reply
		// arrives as "40zx".
		HttpConnRunnable r=new HttpConnRunnable(this, 0, "40", request);
		Bundle bl = new Bundle();
		bl.putParcelable("HttpPoolParamFxmKey", r);
		intent.putExtras(bl);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		dialog=new ProgressDialog(this);
		dialog.setMessage("请稍后......");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface d) {
				dialog.dismiss();
				dialog=null;
			}
		});
		dialog.show();
	}
	
	public void share(View view){
		
	}
	
	public void review(View view){
		// Reviewing needs a logged-in user and at least one loaded image; the review is tied to
		// the current image's id.
		if (!BarberApplication.isLogin) {
			toLogin(null);
		}else if(list.size()>=1){
			Intent i=new Intent(this, ReviewWorkActivity.class);
			i.putExtra("imageId", list.get(itemIndex).getImageId());
			startActivity(i);
		}
		
	}
	
	public void mail(View view){
		if (!BarberApplication.isLogin) {
			toLogin(null);
		}
	}
	
	public void like(View view){
		
		// Network access is checked before login, so an offline user gets the toast and no login
		// screen.
		if (!AndroidUtil.hasNetWork(this))
        {
            Toast.makeText(this,
                    "无法连接到互联网\n" + "请检查手机网络\n" + "重新登陆。",
                    Toast.LENGTH_LONG).show();
            return;
        } else if (!BarberApplication.isLogin) {
			toLogin(null);
		}else if(list.size()>=1){
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			LikeWorkRequest request=new LikeWorkRequest();
			request.setWorkId(workInfo.getWorkId());
			request.setAccount(BarberApplication.account);
			// The like names both the work and the image on screen, taken from itemIndex.
			request.setImageId(list.get(itemIndex).getImageId());
			
			HttpConnRunnable r=new HttpConnRunnable(this, 0, "38", request);
			Bundle bl = new Bundle();
			bl.putParcelable("HttpPoolParamFxmKey", r);
			intent.putExtras(bl);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			dialog=new ProgressDialog(this);
			dialog.setMessage("请稍后......");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		
	}
	
	public void viewLikes(View view){
		
	}
	
	public void viewReviews(View view){
		// Does nothing until the image list has arrived.
		if(list.size()<1){
			return;
		}
		Intent i=new Intent(this, ViewWorkReviewsActivity.class);
		i.putExtra("imageId", list.get(itemIndex).getImageId());
		startActivity(i);
	}

	private ViewWorkPagerAdapter adapter;

	private void initReceiver() {
		receiver=new MyReceiver();
		filter=new IntentFilter();
		filter.addAction("38zx");
		filter.addAction("40zx");
		// Both replies are accepted only from senders holding HttpNetService.PERMISSION.
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Appends one view per entry of list to views, then fills the labels from the first image,
	 * which is the page shown after loading.
	 */
	private void createViewPagers() {
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// A final copy of i, so the background thread reports the slot it was started for.
			final int index=i;
			Log.d("createViewPagers", "list.get(i).getImageId() "+list.get(i).getImageId());
			// Cached images are named by image id plus ".jpg"; decodeFile returns null when the
			// file is absent or cannot be decoded.
			Bitmap bmp= BitmapFactory.decodeFile("mnt/sdcard/com.barber/images/"+list.get(i).getImageId()+".jpg");
			if(bmp==null){
				// image not cached yet: download it in the background
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg=handler.obtainMessage();
						File f=new File("mnt/sdcard/com.barber/images/"+list.get(index).getImageId()+".jpg");
						msg.arg1=index;
						// The file may exist but fail to decode; this reports success without
						// calling getHttpImage.
						if(f.exists()){
							msg.obj=true;
							
						}else{
							
							// The Boolean from getHttpImage becomes the message's obj; only true
							// makes the handler decode the file into the view.
							Boolean b=HttpUtil.getHttpImage(list.get(index).getImageId());
							msg.obj=b;
						}
						// handler was created with the activity, so it handles the message on the
						// main thread, where views may be changed.
						handler.sendMessage(msg);
					}
				}).start();
				
			}else{
				imageView.setImageBitmap(bmp);
			}
			// Added even while the image is still downloading, so view positions match list
			// positions.
			views.add(imageView);
		}
		// With no images there is no data for the labels, so they keep their layout values.
		if(list.size()<1){
			return;
		}
		SimpleDateFormat sf=new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date=new Date();
		date.setTime(list.get(0).getPublishTime());
		textViewPublishTime.setText(sf.format(date));
		textViewLikeNums.setText(""+list.get(0).getLikeNums());
		textViewReviewNums.setText(""+list.get(0).getReviewNums());
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null result from getHttpImage is skipped, which also prevents a failed unboxing
			// cast.
			if(msg.obj!=null){
				boolean b=(Boolean) msg.obj;
				if(b){
					// arg1 is the slot index set by the thread, used in both views and list.
					views.get(msg.arg1).setImageBitmap(BitmapFactory.decodeFile("mnt/sdcard/com.barber/images/"+list.get(msg.arg1).getImageId()+".jpg"));
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context cts, Intent intent) {
			String action=intent.getAction();
			if (action.equalsIgnoreCase("38zx")){
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result=intent.getStringExtra("Result");
				Gson gson = new Gson();
				BaseResponse response=gson.fromJson(result, BaseResponse.class);
				if(response!=null&&response.getCode().equals("0")){
					Toast.makeText(cts, "多谢喜欢作品，喜欢成功。", Toast.LENGTH_LONG).show();
					// Only the in-memory count grows; the like label shows the new value the next
					// time onPageSelected runs for this page.
					list.get(itemIndex).setLikeNums(list.get(itemIndex).getLikeNums()+1);
				}else if(response!=null){
					// A reply with a code other than "0" shows the server's info text; a reply
					// that cannot be parsed shows nothing.
					Toast.makeText(cts, response.getInfo(), Toast.LENGTH_LONG).show();
				}
			}else if(action.equalsIgnoreCase("40zx")){
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				String result=intent.getStringExtra("Result");
				Gson gson=new Gson();
				GetWorkImageInfosResponse response=gson.fromJson(result, GetWorkImageInfosResponse.class);
				if(response!=null&&response.getCode().equalsIgnoreCase("0")){
					// The whole list is replaced, and createViewPagers then builds views for the
					// new entries.
					list=response.getList();
					createViewPagers();
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		
	}

}

/*
 * Displays work images in a grid whose column count is passed in. Each cell is sized from the
 * display width with a 5:7 width-to-height shape, and a coupon badge appears for coupon works.
 * Images are requested through ImageLoader at twice the cell size, and the cache key carries the
 * same doubled dimensions as the URL.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.WorkInfo;

import java.util.ArrayList;

public class PullToRefreshGridViewAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<WorkInfo> list=new ArrayList<WorkInfo>();
	private LayoutInflater inflater;
	private int width;
	private int height;
	private ViewHolder viewHolder;
	/**
	 * The default of 2 is always replaced by the constructor argument; a value of 0 makes the
	 * width division throw ArithmeticException.
	 */
	private int NUM=2;
	public PullToRefreshGridViewAdapter(Activity context, ArrayList<WorkInfo> list,int num){
		this.NUM=num;
		this.context=context;
		this.list=list;
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int widthPixels= dm.widthPixels;
	    // Example: a 1080-pixel display with num 2 gives 1080/2 - 11 = 529 wide and 529*7/5 = 740
	    // high, because integer division drops the fraction.
	    width=widthPixels/NUM-11;
	    height=width*7/5;

	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.image, null);
			viewHolder=new ViewHolder();
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.image);
			viewHolder.imageCover=(ImageView) convertView.findViewById(R.id.imageCover);
			viewHolder.imageCoupon=(ImageView) convertView.findViewById(R.id.imageCoupon);
			
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height);
			lp.gravity=Gravity.CENTER;
			FrameLayout.LayoutParams fp=new FrameLayout.LayoutParams(lp);
			viewHolder.imageView.setLayoutParams(fp);
			viewHolder.imageCover.setLayoutParams(fp);
			// Focus and clicks are turned off on the cell and its image, leaving touches to the
			// grid's own item handling.
			convertView.setFocusable(false);
			viewHolder.imageView.setFocusable(false);
			viewHolder.imageView.setClickable(false);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		if(list.size()<1){
			convertView=null;
		}else{
			String url=list.get(position).getImageId();
			ImageLoader imageLoader=new ImageLoader(context, width, height, R.drawable.picture_empty, url);
			String httpUrl=com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetImage?fileId="+url+"&width="+width*2+"&height="+height*2;
			
			// The key uses the same doubled sizes as the URL, so a 529 by 740 cell gives the image
			// id followed by _1058_1480.
			imageLoader.DisplayImage(url+"_"+width*2+"_"+height*2, viewHolder.imageView, httpUrl);
			// The badge is shown or hidden on every bind because a recycled cell may hold the
			// other state.
			if(list.get(position).isCoupon()){
				viewHolder.imageCoupon.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imageCoupon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class ViewHolder{
		ImageView imageView;
		ImageView imageCover;
		ImageView imageCoupon;
		
	}
	
}

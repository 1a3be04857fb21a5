/*
 * Shows a grid of square picture cells, each with a bitmap, a fixed cover overlay and a direction
 * text from PublishGridInfo. The constructor reads the display width once and makes each cell a
 * quarter of it minus 15 pixels. getView applies that size only when it inflates a new cell, then
 * binds the image, cover and text on every call.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.model.PublishGridInfo;

import java.util.List;

public class PublishWorkAdapter extends BaseAdapter {
	private Activity context;
	private List<PublishGridInfo> list;
	private LayoutInflater inflater;
	private int width;
	private int height;
	private Holder holder;
	public PublishWorkAdapter(Activity context, List<PublishGridInfo> list){
		this.context=context;
		this.list=list;
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int widthPixels= dm.widthPixels;
	    // Example: a 1080-pixel-wide display gives 1080/4 - 15 = 255, so each cell is 255 by 255.
	    width=widthPixels/4-15;
	    height=width;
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

	private static class Holder{
		ImageView imageView;
		TextView textView;
		ImageView imageCover;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.publish_gird_item, null);
			
			holder=new Holder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
			holder.textView=(TextView) convertView.findViewById(R.id.textView);
			holder.imageCover=(ImageView) convertView.findViewById(R.id.imageCover);
			

			// A single FrameLayout.LayoutParams built from the linear one is shared by all three
			// child views, so the image, text and cover get the same width and height.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height);
			FrameLayout.LayoutParams fp=new FrameLayout.LayoutParams(lp);
			lp.gravity=Gravity.CENTER;

			holder.imageView.setLayoutParams(fp);
			holder.textView.setLayoutParams(fp);
			holder.imageCover.setLayoutParams(fp);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		} 

		// A new BitmapDrawable wraps the item's bitmap on each bind, using the constructor that
		// takes no Resources.
		holder.imageView.setBackgroundDrawable(new BitmapDrawable(list.get(position).getBitmap()));
		holder.imageCover.setBackgroundResource(R.drawable.pic_bg_cover);
		holder.textView.setText(list.get(position).getStrDirection());
		return convertView;
	}

}

/*
 * Shows a grid of bitmaps as square cells sized from the display width, with a placeholder for
 * null entries. The constructor computes the size once. getView applies it when it inflates a new
 * cell and sets the background from the bitmap list on every bind.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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

import com.cymetra.mybarber.app.activity.R;

import java.util.ArrayList;

public class PublishWorkGridViewAdapter extends BaseAdapter {
	private Activity ctx;
	private LayoutInflater inflater;
	private Holder holder;
	private ArrayList<Bitmap> bmps=new ArrayList<Bitmap>();
	private int width;
	private int height;
	public PublishWorkGridViewAdapter(Activity ctx,ArrayList<Bitmap> bmps){
		this.ctx=ctx;
		this.bmps=bmps;
		
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int widthPixels= dm.widthPixels;
	    // Example: a 720-pixel-wide display gives 720/4 - 10 = 170 pixels for both sides.
	    width=widthPixels/4-10;
	    height=width;
	}
	@Override
	public int getCount() {
		return bmps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(ctx);
			}
			convertView=inflater.inflate(R.layout.image, null);
			holder=new Holder();
			holder.imageView=(ImageView) convertView.findViewById(R.id.image);
		
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,height);
			lp.gravity=Gravity.CENTER;
			FrameLayout.LayoutParams fp=new FrameLayout.LayoutParams(lp);
			holder.imageView.setLayoutParams(fp);
			
			// The image is made clickable and long-clickable once, at inflation, and recycled
			// cells keep those flags.
			holder.imageView.setLongClickable(true);
			holder.imageView.setClickable(true);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// A null bitmap shows picture_empty; because both branches set the background, a recycled
		// cell never keeps an earlier image.
		if(bmps.get(position)==null){
			holder.imageView.setBackgroundResource(R.drawable.picture_empty);
		}else{
			holder.imageView.setBackgroundDrawable(new BitmapDrawable(ctx.getResources(),bmps.get(position)));
		}
		

		return convertView;
	}

	static class Holder{
		ImageView imageView;
	}
}

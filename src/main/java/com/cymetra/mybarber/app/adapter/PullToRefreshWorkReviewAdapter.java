/*
 * Shows work reviews with the comment text, reviewer nickname, a formatted time and a star image.
 * It uses MyBaseAdapter's list, context and inflater, and recycles rows through a ViewHolder tag.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.model.WorkComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PullToRefreshWorkReviewAdapter extends MyBaseAdapter<WorkComment> {
	ViewHolder holder;
	
	/**
	 * Takes a raw ArrayList, so element types are not checked here; getView expects WorkComment
	 * items.
	 */
	public PullToRefreshWorkReviewAdapter(Activity activity,
			ArrayList list) {
		super(activity, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.work_review_item, null);
			holder=new ViewHolder();
			holder.tvComment=(TextView) convertView.findViewById(R.id.comment);
			holder.ivStars=(ImageView) convertView.findViewById(R.id.stars);
			holder.tvNickName=(TextView) convertView.findViewById(R.id.nickName);
			holder.tvTime=(TextView) convertView.findViewById(R.id.time);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.tvComment.setText(list.get(position).getComment());
		holder.tvNickName.setText(list.get(position).getAccountNickName());
		// getTime is read as epoch milliseconds, and HH gives a 24-hour clock.
		SimpleDateFormat sdf=new SimpleDateFormat("yyy/MM/dd HH:mm:ss");
		Date date=new Date();
		date.setTime(list.get(position).getTime());
		holder.tvTime.setText(sdf.format(date));
		float score=list.get(position).getStars();
		// The float score is truncated to pick the image, so 3.7 selects Data.barberStars[3]; a
		// score outside the array's indexes throws.
		holder.ivStars.setImageResource(Data.barberStars[(int)score]);
		
		return convertView;
	}
	private class ViewHolder{
		ImageView ivStars;
		TextView tvComment;
		TextView tvNickName;
		TextView tvTime;
	}
}

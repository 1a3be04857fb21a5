/*
 * Binds each BarberShopComment to a my_review_shop_item row: the nickname, a star image from
 * Data.barberStars, the time as "yyyy/MM/dd HH:mm", and the text. Unlike the barber-review
 * adapter, it attaches the listeners whatever the type is, so the host activity must always
 * implement ReviewCallBack.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.ReviewCallBack;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.model.BarberShopComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The account's reviews of shops: name, stars, time and text. Taps on the content and the name go
 * to the activity's ReviewCallBack.call(position, viewId, type).
 */
public class MyShopReviewAdapter extends MyBaseAdapter<BarberShopComment> {
	private ViewHolder holder;
	/**
	 * Passed back unchanged as the third argument of ReviewCallBack.call; it has no effect on how
	 * a row is drawn.
	 */
	private int type;

	public MyShopReviewAdapter(Activity context, ArrayList<BarberShopComment> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.my_review_shop_item, null);
			holder = new ViewHolder();
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.stars = (ImageView) convertView.findViewById(R.id.stars);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarberShopComment comment = list.get(position);
		holder.nickName.setText(comment.getNickName());
		// The cast truncates a fractional total, so 3.9 picks entry 3; the total must be a valid
		// index of Data.barberStars.
		holder.stars.setImageResource(Data.barberStars[(int) comment.getTotalStars()]);
		if (comment.getTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			holder.time.setText(sdf.format(new Date(comment.getTime().longValue())));
		} else {
			holder.time.setText("");
		}
		holder.content.setText(comment.getContent());
		// A fresh listener on each bind carries the current position, so a recycled row reports
		// its new position, not the one it was made for. The viewId passed on lets the activity
		// tell a content tap from a name tap.
		MyClickListener listener = new MyClickListener(position);
		holder.content.setOnClickListener(listener);
		holder.nickName.setOnClickListener(listener);
		return convertView;
	}

	private static class ViewHolder {
		TextView nickName;
		ImageView stars;
		TextView time;
		TextView content;
	}

	private class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((ReviewCallBack) context).call(position, v.getId(), type);
		}
	}
}

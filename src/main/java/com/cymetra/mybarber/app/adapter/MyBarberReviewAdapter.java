/*
 * Binds each BarberComment to a my_reivew_item row: the nickname, a star image picked from
 * Data.barberStars by the comment's total, the time as "yyyy/MM/dd HH:mm", and the text. The type
 * given at construction decides whether rows forward taps. A non-zero type attaches a listener to
 * each row that casts the activity to ReviewCallBack, so an adapter made with a type needs an
 * activity that implements it.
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
import com.cymetra.mybarber.app.network.model.BarberComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The account's reviews of barbers: barber name, stars, time and text. Made with a type, taps on
 * the content and the barber's name go to the activity's ReviewCallBack.call(position, viewId,
 * type). Made without one, the row has no listeners and the list's item clicks are the host's.
 */
public class MyBarberReviewAdapter extends MyBaseAdapter<BarberComment> {
	private ViewHolder holder;
	/**
	 * 0 is what the two-argument constructor leaves and means no tap listeners; any other value is
	 * handed back through ReviewCallBack.call unchanged.
	 */
	private int type = 0;

	public MyBarberReviewAdapter(Activity context, ArrayList<BarberComment> list) {
		super(context, list);
	}

	public MyBarberReviewAdapter(Activity context, ArrayList<BarberComment> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.my_reivew_item, null);
			holder = new ViewHolder();
			holder.barberNickName = (TextView) convertView.findViewById(R.id.barberNickName);
			holder.stars = (ImageView) convertView.findViewById(R.id.stars);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarberComment comment = list.get(position);
		holder.barberNickName.setText(comment.getNickName());
		// The cast truncates a fractional total, so 4.6 picks entry 4; the total must be a valid
		// index of Data.barberStars.
		holder.stars.setImageResource(Data.barberStars[(int) comment.getTotalStars()]);
		// A missing time sets empty text, which also clears the time a recycled row showed.
		if (comment.getTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			holder.time.setText(sdf.format(new Date(comment.getTime().longValue())));
		} else {
			holder.time.setText("");
		}
		holder.content.setText(comment.getContent());
		if (type != 0) {
			// A new listener on each bind carries the current position, replacing the one a
			// recycled row held from its earlier position.
			MyClickListener listener = new MyClickListener(position);
			holder.content.setOnClickListener(listener);
			holder.barberNickName.setOnClickListener(listener);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView barberNickName;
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

/*
 * Fills each list row with one BarberComment: the reviewer's nickname, the review date, a star
 * image and the review text. Each row view is inflated once and then reused, with its child views
 * kept in a ViewHolder stored as the view's tag.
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
import com.cymetra.mybarber.app.network.model.BarberComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A barber's reviews: reviewer, date, stars and text. Rows take no taps.
 */
public class ViewBarberReviewListAdapter extends MyBaseAdapter<BarberComment> {
	/**
	 * Set again on every getView call, so it holds only the views of the row currently being
	 * filled.
	 */
	private ViewHolder holder;

	public ViewBarberReviewListAdapter(Activity context, ArrayList<BarberComment> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.review_item, null);
			holder = new ViewHolder();
			holder.reviewName = (TextView) convertView.findViewById(R.id.reviewName);
			holder.reviewTime = (TextView) convertView.findViewById(R.id.reviewTime);
			holder.reviewStar = (ImageView) convertView.findViewById(R.id.reviewStar);
			holder.reviewContent = (TextView) convertView.findViewById(R.id.reviewContent);
			// Keeps the looked-up child views with the row, so a recycled row skips the
			// findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarberComment comment = list.get(position);
		holder.reviewName.setText(comment.getNickName());
		// Clearing the text when there is no time stops a recycled row from keeping an earlier
		// row's date.
		if (comment.getTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			holder.reviewTime.setText(sdf.format(new Date(comment.getTime().longValue())));
		} else {
			holder.reviewTime.setText("");
		}
		// The (int) cast drops the fraction, so 4.7 stars picks Data.barberStars[4]. The value
		// must lie within that array's bounds, or this line throws.
		holder.reviewStar.setImageResource(Data.barberStars[(int) comment.getTotalStars()]);
		holder.reviewContent.setText(comment.getContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView reviewName;
		TextView reviewTime;
		ImageView reviewStar;
		TextView reviewContent;
	}
}

/*
 * Binds BarberIndex records to rows of the finer_barber_list_item layout: name, shop, stars,
 * review count, address, distance, position text and a coupon marker. Each row also holds a
 * GridView of the barber's works inside a HorizontalScrollView. On each bind, getView gives that
 * grid a new FindBarberListGridAdapter with the row's position and a flag saying whether more
 * works exist than were delivered, then posts a scroll back to the start. The grid width is
 * computed once in the constructor and applied when a row is inflated. Optional parts are shown or
 * hidden explicitly on every bind because row views are recycled.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.model.BarberIndex;
import com.eltalor.util.Util;

import java.util.ArrayList;

public class FindBarberListAdapter extends BaseAdapter {
	public ArrayList<BarberIndex> list = new ArrayList<BarberIndex>();
	/**
	 * Divisor applied to the screen width when sizing the work grid.
	 */
	private final int SIZE = 3;// Image数量
	private ViewHolder viewHolder;
	public Activity context;
	public LayoutInflater inflater;
	private int width = 0; // GridView width

	public FindBarberListAdapter(Activity context, ArrayList<BarberIndex> list) {
		this.context = context;
		this.list = list;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 1080 px wide screen this gives 1080 / 3 - 15 = 345, and the next line makes it 1080
		// + 345 = 1425 px, wider than the screen itself.
		width = metric.widthPixels / SIZE - 15;
		width = metric.widthPixels + width;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater
					.inflate(R.layout.finer_barber_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvBarberName = (TextView) convertView
					.findViewById(R.id.fb_barber_name);
			viewHolder.tvShopName = (TextView) convertView
					.findViewById(R.id.fb_shop_name);
			viewHolder.ivStars = (ImageView) convertView
					.findViewById(R.id.fb_stars);
			viewHolder.tvComment = (TextView) convertView
					.findViewById(R.id.fb_comment);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.fb_address);
			viewHolder.tvDistance = (TextView) convertView
					.findViewById(R.id.fb_distance);
			viewHolder.gridView = (GridView) convertView
					.findViewById(R.id.fb_gv);
			// Applied only when a row is inflated; recycled rows keep the width they were given
			// then.
			viewHolder.gridView.setLayoutParams(new LinearLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			viewHolder.scrollView = (HorizontalScrollView) convertView
					.findViewById(R.id.scrollView);
			viewHolder.couponImage = (ImageView) convertView
					.findViewById(R.id.barberCoupon);
			viewHolder.tvPosition = (TextView) convertView
					.findViewById(R.id.fb_barber_position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With an empty list nothing is bound and the view is returned as inflated or as recycled.
		if (list.size() != 0) {

			viewHolder.tvBarberName.setText(list.get(position).getNickName());
			// A null shop name shows a fixed barber label instead; an empty string is shown as it
			// is.
			if (list.get(position).getShopName() == null) {
				viewHolder.tvShopName.setText("发型师");
			} else {
				viewHolder.tvShopName.setText(list.get(position).getShopName());
			}

			// A null star value falls back to index 0 of Data.barberStars.
			int star = 0;
			if (list.get(position).getStars() != null)
				star = list.get(position).getStars().intValue();
			viewHolder.ivStars.setImageResource(Data.barberStars[star]);

			viewHolder.tvComment.setText(list.get(position).getReviewNums()
					+ "人评论");
			// Hidden when the address is null or empty. Otherwise it is made visible again,
			// because a recycled row may have been hidden by an earlier bind.
			if (list.get(position).getShopAddress() == null
					|| list.get(position).getShopAddress().equalsIgnoreCase("")) {
				viewHolder.tvAddress.setVisibility(View.GONE);
			} else {
				viewHolder.tvAddress.setVisibility(View.VISIBLE);
				viewHolder.tvAddress.setText(list.get(position).getShopAddress());
			}
			int distance = list.get(position).getDistance();
			// The integer distance is turned into text by Util.getStringDistance and shown in
			// parentheses.
			String strDis = Util.getStringDistance(distance);
			viewHolder.tvDistance.setText("(" + strDis + ")");
			viewHolder.tvPosition.setText(list.get(position).getPosition());
			boolean hasMore = false;
			// True when fewer works were delivered than getWorksNum reports: 4 delivered of 10
			// gives true, 4 of 4 gives false.
			if (list.get(position).getWorkIndex().size() < list.get(position)
					.getWorksNum())
				hasMore = true;
			else
				hasMore = false;
			// A new grid adapter is built on every bind, so the grid always shows the current
			// row's works and position.
			FindBarberListGridAdapter adapter = new FindBarberListGridAdapter(
					context, list.get(position).getWorkIndex(), position,
					hasMore);
			// Four columns with 5 px between them.
			viewHolder.gridView.setNumColumns(4);
			viewHolder.gridView.setAdapter(adapter);
			viewHolder.gridView.setHorizontalSpacing(5);
			// Posted to the view's queue so the reset runs after this bind returns, moving a
			// recycled row's scroll back to the left edge.
			viewHolder.scrollView.post(new Runnable() {
				public void run() {
					// 重要，使其滚动条回到初始值
					viewHolder.scrollView.scrollTo(0, 0);
				}
			});
			// Set both ways so a recycled row never keeps another barber's coupon marker.
			if (list.get(position).isCoupon()) {
				viewHolder.couponImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.couponImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tvBarberName;
		TextView tvShopName;
		ImageView ivStars;
		TextView tvComment;
		TextView tvAddress;
		TextView tvDistance;
		TextView tvPosition;
		GridView gridView;
		HorizontalScrollView scrollView;
		ImageView couponImage;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the BarberIndex itself, while getItemId returns the position.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

}

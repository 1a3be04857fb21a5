/*
 * Binds each stored ReserveListDB entry to a my_reserve_item row, reusing recycled rows through
 * the holder in the tag. The name is shown as it is. The order time is a millisecond value,
 * formatted as "yyyy/MM/dd HH:mm" in the device's default time zone.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetra.app.lib.db.reserve.ReserveListDB;
import com.cymetra.mybarber.app.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The stored recommendations: name and order time. A row tap is the list's item click, which the
 * host handles.
 */
public class MyReserveListAdapter extends MyBaseAdapter<ReserveListDB> {
	private ViewHolder holder;

	public MyReserveListAdapter(Activity context, ArrayList<ReserveListDB> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.my_reserve_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ReserveListDB reserve = list.get(position);
		holder.name.setText(reserve.getName());
		// With no order time the text is set empty, so a recycled row never keeps the previous
		// entry's time.
		if (reserve.getOrderTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			holder.time.setText(sdf.format(new Date(reserve.getOrderTime().longValue())));
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView time;
	}
}

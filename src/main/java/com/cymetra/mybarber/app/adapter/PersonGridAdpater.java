/*
 * Binds each PersonActivityInfo to a person_grid_item cell: the background, icon and name come
 * from the entry, and a count shows only when the entry asks for it. Every bind sets a new click
 * listener on the whole cell. That listener casts the activity to CallBack, so the host activity
 * must implement it.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.network.model.PersonActivityInfo;

import java.util.List;

/**
 * Menu cells of the personal screen: background, icon, name and, where asked, a count. A tap on a
 * cell calls the activity's CallBack.call(position, viewId); the activity picks the screen by
 * position.
 */
public class PersonGridAdpater extends MyBaseAdapter<PersonActivityInfo> {
	private ViewHolder holder;

	public PersonGridAdpater(Activity context, List<PersonActivityInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.person_grid_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.textNum = (TextView) convertView.findViewById(R.id.textNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonActivityInfo info = list.get(position);
		convertView.setBackgroundResource(info.getImageBg());
		holder.imageView.setImageResource(info.getImageId());
		holder.textView.setText(info.getName());
		// The count is hidden with GONE, so it takes no space, and visibility is set in both
		// branches so a recycled cell never keeps the previous entry's state.
		if (info.isShowNum()) {
			holder.textNum.setVisibility(View.VISIBLE);
			// Concatenating with "" turns the number into text, so 5 becomes "5"; an int passed
			// straight to setText would be taken as a string resource id.
			holder.textNum.setText("" + info.getNum());
		} else {
			holder.textNum.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView textNum;
	}

	private class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((CallBack) context).call(position, v.getId());
		}
	}
}

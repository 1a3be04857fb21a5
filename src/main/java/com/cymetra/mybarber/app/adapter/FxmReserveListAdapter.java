/*
 * Shows each MediaFile's content text in one fxm_reserve_list_item row. It inflates only when no
 * recycled row is given and otherwise reads the holder back from the row's tag.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.model.MediaFile;

import java.util.ArrayList;

/**
 * The messages typed in the reservation wizard, one text row each.
 */
public class FxmReserveListAdapter extends MyBaseAdapter<MediaFile> {
	private ViewHolder holder;

	public FxmReserveListAdapter(Activity context, ArrayList<MediaFile> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.fxm_reserve_list_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the content text is bound, and it is set on every call, so a recycled row never
		// keeps the previous entry's text.
		holder.content.setText(list.get(position).getContent());
		return convertView;
	}

	private static class ViewHolder {
		TextView content;
	}
}

/*
 * Shows HairTypeInfo entries as grid cells, each a square image with a short name and an English
 * name. The cell size is a third of the screen width minus 10 px, computed once in the constructor
 * and applied when a cell is inflated. Tapping a cell's image calls the hosting Activity, which
 * must implement CallBack, with the cell position and the image view's id.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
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
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.model.HairTypeInfo;

import java.util.List;

public class FindHairGridAdapter extends BaseAdapter {
	private Activity context;
	private List<HairTypeInfo> list;
	private int width = 0;
	private LayoutInflater inflater;

	public FindHairGridAdapter(Activity context, List<HairTypeInfo> list) {
		this.context = context;
		this.list = list;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 1080 px wide screen each image is 1080 / 3 - 10 = 350 px square.
		width = metric.widthPixels / 3 - 10;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the HairTypeInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.find_hair_grid_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.textViewCh = (TextView) view.findViewById(R.id.chName);
			holder.textViewEn = (TextView) view.findViewById(R.id.enName);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					width);
			lp.gravity = Gravity.CENTER;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp);
			holder.imageView.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// getHairImageId is a drawable resource id, used as the image's background.
		holder.imageView.setBackgroundResource(list.get(position).getHairImageId());
		holder.textViewCh.setText(list.get(position).getSimpleName());
		holder.textViewEn.setText(list.get(position).getEnglishName());

		// A new listener on each bind keeps the reported position in step with the item the
		// recycled cell now shows.
		MyClickListener listener = new MyClickListener(position);
		holder.imageView.setOnClickListener(listener);

		return view;
	}

	private static class Holder {
		TextView textViewCh;
		TextView textViewEn;
		ImageView imageView;
	}

	/**
	 * Set by every getView call, so it refers only to the cell bound most recently.
	 */
	private Holder holder;

	private class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			((CallBack) context).call(this.position, v.getId());
		}
	}
}

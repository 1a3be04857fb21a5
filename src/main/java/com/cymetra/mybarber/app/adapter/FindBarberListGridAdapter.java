/*
 * Fills one barber row's work grid. Each cell loads a work image whose width is a third of the
 * screen and whose height is 7/5 of that width, from a URL carrying both sizes, keyed by image id
 * plus size. When the barber has more works than were delivered, cells from position 3 on also
 * show a "more" marker. Taps on the image or the marker go to the hosting Activity, which must
 * implement CallBack; it receives the outer row position, the cell position and the id of the
 * tapped view.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.WorkIndex;

import java.util.ArrayList;

public class FindBarberListGridAdapter extends BaseAdapter {

	private Activity context;
	private int width = 0; // GridView width

	private ViewHolder viewHolder;
	private ArrayList<WorkIndex> list;
	private final int SIZE = 3;
	private LayoutInflater inflater;
	private int height;
	/**
	 * Index of the outer barber row, passed back in every callback so the host knows which
	 * barber's grid was tapped.
	 */
	private int listPosition;
	private boolean hasMore = false;

	public FindBarberListGridAdapter(Activity context,
			ArrayList<WorkIndex> list2, int listPosition, boolean hasMore) {
		this.context = context;

		this.list = list2;
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 1080 px wide screen: 1080 / 3 - 11 = 349 px wide, and height = 349 * 7 / 5 = 488 px
		// in integer arithmetic.
		width = metric.widthPixels / SIZE - 11;
		height = width * 7 / 5;
		this.listPosition = listPosition;
		this.hasMore = hasMore;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.image_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			viewHolder.imageMore = (ImageView) convertView
					.findViewById(R.id.imageMore);
			viewHolder.imageCover = (ImageView) convertView
					.findViewById(R.id.imageCover);
			// The image and its cover get the same centred width x height params, so the cover
			// lies exactly over the image.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					height);
			lp.gravity = Gravity.CENTER;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp);
			viewHolder.imageView.setLayoutParams(params);
			viewHolder.imageCover.setLayoutParams(params);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String url;
		url = list.get(position).getImageId();
	
		Log.d("debug", "list.get(position).getImageId():"+list.get(position).getImageId());
		ImageLoader imageLoader = new ImageLoader(context, width, height,
				R.drawable.picture_empty, list.get(position).getImageId());
		// For id "w1" on that screen the URL ends
		// "/Image/GetImage?fileId=w1&width=349&height=488".
		String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetImage?fileId=" + url
				+ "&width=" + width + "&height=" + height;
		// The key includes the size, "w1_349_488", so the same work loaded at another size gets
		// its own key.
		imageLoader.DisplayImage(url + "_" + width + "_" + height,
				viewHolder.imageView, httpUrl);
		// Positions 0 to 2 never show the marker; from position 3 on it shows only when hasMore is
		// true.
		if (hasMore) {
			if (position < 3)
				viewHolder.imageMore.setVisibility(View.GONE);
			else
				viewHolder.imageMore.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imageMore.setVisibility(View.GONE);
		}
		// One listener serves both the image and the marker; the host tells them apart by the view
		// id it receives.
		MyClickListener listener = new MyClickListener(context, url, position);
		viewHolder.imageView.setOnClickListener(listener);

		viewHolder.imageMore.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		ImageView imageCover;
		ImageView imageView;
		ImageView imageMore;
	}

	private class MyClickListener implements View.OnClickListener {

		private int position;
		private Context context;

		public MyClickListener(Context ctx, String url, int pos) {
			this.context = ctx;
			this.position = pos;
		}

		/**
		 * Throws ClassCastException if the Activity passed to the adapter does not implement
		 * CallBack.
		 */
		@Override
		public void onClick(View v) {
			((CallBack) context).call(listPosition, position, v.getId());
		}
	}

}

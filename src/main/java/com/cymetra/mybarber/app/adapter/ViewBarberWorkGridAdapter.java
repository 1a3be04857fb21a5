/*
 * Lays out a barber's works as grid cells whose size is worked out once from the screen width;
 * each cell is an image with a cover image of the same size. The picture is fetched at exactly
 * that size through the server's GetImage path. The size is also part of the loader key, so the
 * key differs from that of the same work at another size. A tap calls the activity's CallBack with
 * 0 as the first argument, so the activity must implement CallBack.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.WorkIndex;

import java.util.ArrayList;

/**
 * The first works of a barber, three to a row. A tap on a work calls the activity's
 * CallBack.call(0, position, viewId); the activity opens that work.
 */
public class ViewBarberWorkGridAdapter extends MyBaseAdapter<WorkIndex> {
	/**
	 * Cells per row; the screen width is divided by this count.
	 */
	private final int SIZE = 3;
	private ViewHolder holder;
	private int width;
	private int height;

	public ViewBarberWorkGridAdapter(Activity context, ArrayList<WorkIndex> list) {
		super(context, list);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 720 px screen: 720/3 - 11 = 229 wide, 229*7/5 = 320 high.
		width = metric.widthPixels / SIZE - 11;
		height = width * 7 / 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.image_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.imageCover = (ImageView) convertView.findViewById(R.id.imageCover);
			// These size params are built only when a cell is first made; the FrameLayout params
			// take their width and height, so the image and its cover always get the same size.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
			lp.gravity = Gravity.CENTER;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(lp);
			holder.imageView.setLayoutParams(params);
			holder.imageCover.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = list.get(position).getImageId();
		ImageLoader imageLoader = new ImageLoader(context, width, height, R.drawable.picture_empty, url);
		String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetImage?fileId=" + url
				+ "&width=" + width + "&height=" + height;
		// The key joins the id and the size, so on a 720 px screen it is the id followed by
		// _229_320.
		imageLoader.DisplayImage(url + "_" + width + "_" + height, holder.imageView, httpUrl);
		// Only the image takes taps, and its listener is replaced on each bind so it carries the
		// current position.
		holder.imageView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		ImageView imageCover;
	}

	private class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			((CallBack) context).call(0, position, v.getId());
		}
	}
}

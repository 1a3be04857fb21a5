/*
 * Binds each ImageInfo of a work to a view_work_list_item row whose picture is sized once from the
 * screen width, with the height set to 7/5 of the width. The picture is fetched from the server's
 * GetImage path at exactly that size and keyed by id and size. The row also shows the publish time
 * as "yyyy/MM/dd HH:mm", and the like and review counts after fixed labels.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.ImageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The pictures of one work, one screen-wide picture a row, with its publish time, likes and
 * reviews. A row tap is the list's item click, which the host handles.
 */
public class ViewWorkListAdapter extends MyBaseAdapter<ImageInfo> {
	private ViewHolder holder;
	private int width;
	private int height;

	public ViewWorkListAdapter(Activity context, ArrayList<ImageInfo> list) {
		super(context, list);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// On a 720 px screen: 720 - 20 = 700 wide, 700*7/5 = 980 high.
		width = metric.widthPixels - 20;
		height = width * 7 / 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.view_work_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.likeNums = (TextView) convertView.findViewById(R.id.likeNums);
			holder.reviewNums = (TextView) convertView.findViewById(R.id.reviewNums);
			// The size is set only when a row is first made; recycled rows keep it, which holds
			// because every row uses the same width and height.
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageInfo info = list.get(position);
		String url = info.getImageId();
		ImageLoader imageLoader = new ImageLoader(context, width, height, R.drawable.picture_empty, url);
		String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetImage?fileId=" + url
				+ "&width=" + width + "&height=" + height;
		// The key joins the id and the size, so on a 720 px screen it is the id followed by
		// _700_980.
		imageLoader.DisplayImage(url + "_" + width + "_" + height, holder.imageView, httpUrl);
		// A null publish time gives empty text, so a recycled row drops the previous time.
		if (info.getPublishTime() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			holder.time.setText(sdf.format(new Date(info.getPublishTime().longValue())));
		} else {
			holder.time.setText("");
		}
		holder.likeNums.setText("喜欢 " + info.getLikeNums());
		holder.reviewNums.setText("评论 " + info.getReviewNums());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView time;
		TextView likeNums;
		TextView reviewNums;
	}
}

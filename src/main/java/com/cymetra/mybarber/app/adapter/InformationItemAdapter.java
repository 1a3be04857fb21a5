/*
 * Binds ArticleIndex records to information_list_item rows, using the context, list and inflater
 * inherited from MyBaseAdapter. Each bind fills the content summary, title, a formatted time and
 * the read count. It then starts an image load for the article's image URL.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.ArticleIndex;
import com.eltalor.util.MD5Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InformationItemAdapter extends MyBaseAdapter<ArticleIndex> {
	Holder holder;

	public InformationItemAdapter(Activity context, ArrayList<ArticleIndex> list) {
		super(context, list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.information_list_item, null);
			holder = new Holder();

			holder.textViewContent =
					(TextView) convertView.findViewById(R.id.content);
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textViewTime = (TextView) convertView.findViewById(R.id.time);
			holder.textViewReadNum = (TextView) convertView.findViewById(R.id.num);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}// 赋值
		holder.textViewContent.setText(list.get(position).getContentIndex());
		holder.textViewTitle.setText(list.get(position).getTitle());
		// getTime is read as epoch milliseconds and shown as year/month/day plus 24-hour
		// hours:minutes in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		holder.textViewTime.setText(sdf.format(new Date(list.get(position)
				.getTime())));
		// The read count is shown inside square brackets after a fixed label.
		holder.textViewReadNum.setText("阅读数 [ " + list.get(position).getReadNum()
				+ " ]");

		String url = list.get(position).getImageUrl();
		// The MD5 of the image URL is the load key, so articles with the same URL share one key.
		String name = MD5Util.getStringMD5(url);
		ImageLoader imageLoader;
		// Each load uses a 260x220 size, picture_empty as the default and the fixed tag "default".
		imageLoader = new ImageLoader(context, 260, 220,
				R.drawable.picture_empty, "default");
		imageLoader.DisplayImage(name, holder.imageView, url);
		return convertView;
	}

	private static class Holder {
		private ImageView imageView;
		private TextView textViewContent;
		private TextView textViewTitle;
		private TextView textViewTime;
		private TextView textViewReadNum;
	}
}

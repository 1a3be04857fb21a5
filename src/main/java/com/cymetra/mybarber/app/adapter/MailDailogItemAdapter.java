/*
 * Renders a conversation with one friend as chat bubbles. Each Mail uses the right-hand layout
 * when it is addressed to the friend and the left-hand one otherwise, and shows the sender's name
 * and head image. When the friend sent the message, the name and image come from the Mail;
 * otherwise they come from the signed-in account in BarberApplication.accountInfo. The handler
 * only refreshes the list when it receives a true Boolean.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.Mail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MailDailogItemAdapter extends MyBaseAdapter<Mail> {

	private Holder holder;
	/**
	 * Head image id of the row being bound, overwritten on every bind before it is used.
	 */
	String imageId = "";

	/**
	 * msg.obj must be a Boolean whenever it is not null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				boolean b = (Boolean) msg.obj;
				if (b) {
					notifyDataSetChanged();
				}
			}
		}
	};

	public MailDailogItemAdapter(Activity context, ArrayList<Mail> list) {
		super(context, list);
	}

	/** Right-hand rows (type 1) are recycled only as right-hand rows, left-hand ones (type 0) likewise. */
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * getToId must not be null; a message addressed to the friend is type 1, any other is type 0.
	 */
	public int getItemViewType(int position) {
		return list.get(position).getToId().equals(list.get(position).getFriendId()) ? 1 : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			// The side is fixed when the view is inflated, and a view is reused only for its side.
			// A message addressed to the friend uses the right-hand layout.
			if (list.get(position).getToId().equals(list.get(position).getFriendId())) {
				convertView = inflater.inflate(R.layout.mail_dialog_right, null);
			} else {
				convertView = inflater.inflate(R.layout.mail_dialog_left, null);
			}
			holder = new Holder();
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.headImage);
			holder.nickName = (TextView) convertView.findViewById(R.id.nickName);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(list.get(position).getContent());
		// The sender check uses fromId, separate from the toId that chose the side: the friend's
		// messages show the friend's name and head, and all others show the signed-in account's.
		if (list.get(position).getFromId().equals(list.get(position).getFriendId())) {
			holder.nickName.setText(list.get(position).getFriendName());
			imageId = list.get(position).getFriendImageId();
		} else {
			holder.nickName.setText(BarberApplication.accountInfo.getNickName());
			imageId = BarberApplication.accountInfo.getHeadImageid();
		}
		// Two-digit year with 24-hour time; getTime is taken as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
		Date date = new Date();
		date.setTime(list.get(position).getTime());
		holder.time.setText(sdf.format(date));

		// Loads an 80x80 head with picture_empty as the default, keyed by imageId, from web_path +
		// "/Image/GetHeadImage?fileId=" + imageId.
		ImageLoader imageLoader = new ImageLoader(context, 80, 80,
				R.drawable.picture_empty, imageId);
		String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId=" + imageId;
		imageLoader.DisplayImage(imageId, holder.headImage, httpUrl);
		return convertView;
	}

	private static class Holder {
		private ImageView headImage;
		private TextView nickName;
		private TextView content;
		private TextView time;
	}

}

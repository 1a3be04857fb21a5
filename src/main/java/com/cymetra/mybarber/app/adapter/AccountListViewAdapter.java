/*
 * Binds a list of AccountIndex records to rows of the account_item layout, filling the name, shop,
 * city, a verification and role label, a star image and a head image. getView reuses row views
 * through the Holder kept as each view's tag. It also records in rows which holder currently shows
 * each position. The handler relies on that map: given a true Boolean and a position in arg1, it
 * sizes a locally stored thumbnail to that row's head view and refreshes the list. The constructor
 * keeps the caller's list by reference.
 */
package com.cymetra.mybarber.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.AccountIndex;
import com.eltalor.util.PictureUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountListViewAdapter extends BaseAdapter {

	/**
	 * Set by every getView call, so it only ever refers to the row bound most recently.
	 */
	Holder holder;
	/** The holder each shown position is bound to. */
	private HashMap<Integer, Holder> rows = new HashMap<Integer, Holder>();
	private ArrayList<AccountIndex> list = new ArrayList<AccountIndex>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Indexed directly by the star count, so getStars() must fall in 0..5; a value of 3 selects
	 * star3.
	 */
	private int[] images = { R.drawable.star0, R.drawable.star1,
			R.drawable.star2, R.drawable.star3, R.drawable.star4,
			R.drawable.star5 };

	public AccountListViewAdapter(Context context,
			ArrayList<AccountIndex> list2) {
		this.context = context;
		this.list = list2;
	}

	/**
	 * msg.obj must be a Boolean and arg1 a valid list position. The thumbnail is read from local
	 * storage and sized to the head view of the row bound to that position, if one is.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				boolean b = (Boolean) msg.obj;
				if (b) {
					int posi = msg.arg1;
					Holder row = rows.get(posi);
					// Skips the thumbnail when the list is empty or no shown row is bound to arg1;
					// the list is still refreshed below.
					if (list.size() > 0 && row != null) {
						// For a head image id "abc" the file read is
						// "mnt/sdcard/com.barber/images/abc.jpg", a relative path as written.
						String path = "mnt/sdcard/com.barber/images/"
								+ list.get(posi).getHeadImageid() + ".jpg";
						Bitmap bmp = PictureUtil.getImageThumbnail(path,
								row.ivHead.getWidth(),
								row.ivHead.getHeight());
						Drawable drawable = new BitmapDrawable(bmp);
						row.ivHead.setBackgroundDrawable(drawable);
					}
					notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the AccountIndex at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.account_item, null);
			holder = new Holder();
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.nickName);
			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.shopName);
			holder.tvCity = (TextView) convertView.findViewById(R.id.city);
			holder.tvVerify = (TextView) convertView.findViewById(R.id.verify);
			holder.ivStars = (ImageView) convertView.findViewById(R.id.stars);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.headIcon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Removes the mapping that still points this recycled holder at its old position, so each
		// holder sits under at most one key. Without it, the handler could draw a thumbnail into a
		// row that now shows another account.
		rows.values().remove(holder);
		rows.put(position, holder);
		holder.tvNickName.setText(list.get(position).getNickName());
		holder.tvShopName.setText(list.get(position).getShopName());
		holder.tvCity.setText(list.get(position).getCity());
		String str;
		if (list.get(position).getNickName().equalsIgnoreCase("0")) {
			str = "未认证";
		} else {
			str = "认证";
		}
		// Type 0 discards the verification label chosen above and shows only the user label; type
		// 1 and any other type append a role suffix to it.
		if (list.get(position).getType() == 0) {
			str = "用户";
		} else if (list.get(position).getType() == 1) {
			str = str + "发型师";
		} else {
			str = str + "理发店";
		}
		holder.tvVerify.setText(str);
		// The star value becomes the index into images.
		int star = list.get(position).getStars().intValue();
		holder.ivStars.setImageResource(images[star]);
		// Rows whose head image id is null or empty never start a load and show the default head.
		if (list.get(position).getHeadImageid() != null
				&& !list.get(position).getHeadImageid().equals("")) {
			// Loads a 100x100 head with picture_head as the default, keyed by the image id, from
			// web_path + "/Image/GetHeadImage?fileId=" + id.
			ImageLoader imageLoader = new ImageLoader(context, 100, 100,
					R.drawable.picture_head, list.get(position).getHeadImageid());
			String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId="
					+ list.get(position).getHeadImageid();
			imageLoader.DisplayImage(list.get(position).getHeadImageid(),
					holder.ivHead, httpUrl);
		} else {
			new ImageLoader(context, 100, 100, R.drawable.picture_head, null).DisplayImage(null, holder.ivHead, null);
		}

		return convertView;
	}

	/**
	 * Views of one inflated row, looked up once and stored as the row's tag.
	 */
	static class Holder {
		TextView tvNickName;
		TextView tvShopName;
		TextView tvCity;
		TextView tvVerify;
		ImageView ivStars;
		ImageView ivHead;
	}

}

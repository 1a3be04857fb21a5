/*
 * Binds each BarberBasicIndex of a shop to a shop_info_barber_head cell: the name, a star image
 * from Data.barberStars, a head image fetched by id, and a coupon mark. Each bind replaces the
 * cell's click listener with one that carries the current position. That listener casts the
 * activity to CallBack, so the host must implement it.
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
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.model.BarberBasicIndex;

import java.util.ArrayList;

/**
 * The barbers of a shop: head image, name, stars and a coupon mark. A tap on a cell calls the
 * activity's CallBack.call(position, viewId); the activity opens that barber.
 */
public class ShopBarberGridviewAdapter extends MyBaseAdapter<BarberBasicIndex> {
	private ViewHolder holder;

	public ShopBarberGridviewAdapter(Activity context, ArrayList<BarberBasicIndex> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.shop_info_barber_head, null);
			holder = new ViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.headImage);
			holder.barberName = (TextView) convertView.findViewById(R.id.barberName);
			holder.stars = (ImageView) convertView.findViewById(R.id.stars);
			holder.barberCoupon = (ImageView) convertView.findViewById(R.id.barberCoupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BarberBasicIndex barber = list.get(position);
		holder.barberName.setText(barber.getBarberName());
		// The cast truncates a fractional rating, so 4.5 picks entry 4; the rating must be a valid
		// index of Data.barberStars.
		holder.stars.setImageResource(Data.barberStars[(int) barber.getBarberStar()]);
		String imageId = barber.getHeadImageId();
		// The loader shows picture_head until the picture arrives. The head image comes from the
		// server's GetHeadImage path, and the id serves both as the fileId and as the loader's
		// key.
		ImageLoader imageLoader = new ImageLoader(context, 100, 100, R.drawable.picture_head, imageId);
		String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId=" + imageId;
		imageLoader.DisplayImage(imageId, holder.headImage, httpUrl);
		// Visibility is set in both branches, so a recycled cell never keeps the previous barber's
		// coupon mark.
		if (barber.isCoupon()) {
			holder.barberCoupon.setVisibility(View.VISIBLE);
		} else {
			holder.barberCoupon.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new MyClickListener(position));
		return convertView;
	}

	private static class ViewHolder {
		ImageView headImage;
		TextView barberName;
		ImageView stars;
		ImageView barberCoupon;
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

/*
 * Shows each saved coupon's barber nickname, shop name, title and validity range, reading every
 * value from the item's nested coupon info. The list, context and inflater come from
 * MyBaseAdapter, and rows are recycled through a Holder stored as the view tag.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.CouponFavoriteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MyBarberCouponListAdapter extends MyBaseAdapter<CouponFavoriteInfo> {
	private Holder holder;
	
	public MyBarberCouponListAdapter(Activity context,ArrayList<CouponFavoriteInfo> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.my_coupon_item, null);
			holder=new Holder();
			holder.textViewBarber=(TextView) convertView.findViewById(R.id.barberName);
			holder.textViewShop=(TextView) convertView.findViewById(R.id.barberShop);
			holder.textViewTime=(TextView) convertView.findViewById(R.id.barberTime);
			holder.textViewTitle=(TextView) convertView.findViewById(R.id.barberTitle);

			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Appending an empty string makes the nickname a String, so a null nickname shows as the
		// text null.
		holder.textViewBarber.setText(list.get(position).getCouponInfo().getNickName()+"");
		holder.textViewShop.setText(list.get(position).getCouponInfo().getShopName());
		
		
		// The start and end times go through this one pattern, so the label shows two yyyy-MM-dd
		// values around the connecting text.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String s1 =sdf.format(list.get(position).getCouponInfo().getStartTime());
		String s2=sdf.format(list.get(position).getCouponInfo().getEndTime());

		holder.textViewTime.setText("有效期："+s1+"到"+s2);
		
		holder.textViewTitle.setText(list.get(position).getCouponInfo().getTitle());
		
		return convertView;
	}
	
	private static class Holder{
		TextView textViewBarber;
		TextView textViewShop;
		TextView textViewTime;
		TextView textViewTitle;
	}

}

/*
 * Lists reserved barbers with address and distance, head image, name, position, shop and an
 * optional recommendation reason. Rows are recycled through a Holder tag, and head images go
 * through ImageLoader at 200 by 200. Each row's button gets a listener that carries its position.
 * A click is passed to the hosting activity through its CallBack interface, along with the
 * position and the clicked view's id.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.app.lib.db.reserve.ReserveBarberIndexDB;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.eltalor.util.Util;

import java.util.ArrayList;

public class MyReserveBarberListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<ReserveBarberIndexDB> list=new ArrayList<ReserveBarberIndexDB>();
	private LayoutInflater inflater;
	private Holder holder;
	
	public MyReserveBarberListAdapter(Activity activity,ArrayList<ReserveBarberIndexDB> list){
		this.activity=activity;
		this.list=list;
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
				inflater=LayoutInflater.from(activity);
			}
			convertView=inflater.inflate(R.layout.my_reverse_barber_item, null);
			holder=new Holder();
			holder.distanceView=(TextView) convertView.findViewById(R.id.distance);
			holder.headView=(ImageView) convertView.findViewById(R.id.head);
			holder.nameView=(TextView) convertView.findViewById(R.id.name);
			holder.positionView=(TextView) convertView.findViewById(R.id.position);
			holder.shopView=(TextView) convertView.findViewById(R.id.shop);
			holder.button=(Button) convertView.findViewById(R.id.button);
			holder.reasonView=(TextView) convertView.findViewById(R.id.reason);
			
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The address is followed by Util's distance text in parentheses.
		holder.distanceView.setText(list.get(position).getShopAddress()+"("+Util.getStringDistance(list.get(position).getDistance())+")");
		// A null head image id skips the load and shows the default icon, so a recycled row drops
		// the head image it showed before.
		if(list.get(position).getHeadImageId()!=null){
			// The display key, the id followed by _200_200, uses the same width and height as the
			// request URL.
			ImageLoader imageLoader=new ImageLoader(activity, 200, 200, R.drawable.bheadicon, list.get(position).getHeadImageId());
			String httpUrl=com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId="+list.get(position).getHeadImageId()+"&width="+200+"&height="+200;
			imageLoader.DisplayImage(list.get(position).getHeadImageId()+"_"+200+"_"+200, holder.headView,  httpUrl);
		}else{
			new ImageLoader(activity, 200, 200, R.drawable.bheadicon, null).DisplayImage(null, holder.headView, null);
		}
		holder.nameView.setText(list.get(position).getNickName());
		holder.positionView.setText(list.get(position).getPosition());
		holder.shopView.setText(list.get(position).getShopName());
		
		// Visibility is set in both branches because a recycled row may still hold the other state
		// from its previous item.
		if(list.get(position).getReason()==null){
			holder.reasonView.setVisibility(View.GONE);
		}else{
			holder.reasonView.setVisibility(View.VISIBLE);
			holder.reasonView.setText("推荐理由:"+list.get(position).getReason());
		}
		// A new listener is attached on every bind and replaces the one a recycled row held, so
		// clicks report the current position.
		MyClickListener listener=new MyClickListener(position);
		holder.button.setOnClickListener(listener);
		
		return convertView;
	}
	
	/**
	 * The activity passed to the constructor must implement CallBack; otherwise the cast in
	 * onClick throws ClassCastException on the first click.
	 */
	private class MyClickListener implements View.OnClickListener{
		private int position;
		
		public MyClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			((CallBack)activity).call(position, v.getId());
		}
		
	}
	
	/**
	 * Caches a row's child views after a single findViewById pass, so recycled rows skip those
	 * lookups.
	 */
	static class Holder{
		TextView distanceView;
		ImageView headView;
		TextView nameView;
		TextView positionView;
		TextView shopView;
		Button button;
		TextView reasonView;
	}

}

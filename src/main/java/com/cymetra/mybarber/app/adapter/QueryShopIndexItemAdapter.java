/*
 * Lists shops with name, city, district, street, address and a picture, plus select, modify and
 * map controls on each row. getView recycles rows through a Holder tag and loads the shop image
 * with ImageLoader, using the bare image id as the key. It attaches one listener to all three
 * controls. The listener passes the row position and the tapped view's id to the hosting context
 * through CallBack, so the activity tells the controls apart by id.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.ShopIndex;

import java.util.ArrayList;

public class QueryShopIndexItemAdapter extends MyBaseAdapter<ShopIndex> {
	Holder holder;
	public QueryShopIndexItemAdapter(Activity context,ArrayList<ShopIndex> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.select_shop_item,null);
			holder=new Holder();
			holder.shopName=(TextView) convertView.findViewById(R.id.shopName);
			holder.shopCity=(TextView) convertView.findViewById(R.id.shopCity);
			holder.shopDistrict=(TextView) convertView.findViewById(R.id.shopDistrict);
			holder.shopStreet=(TextView) convertView.findViewById(R.id.shopStreet);
			holder.shopAddress=(TextView) convertView.findViewById(R.id.shopAddress);
			holder.shopImage=(ImageView) convertView.findViewById(R.id.shopImage);
			holder.selectShop=(TextView) convertView.findViewById(R.id.select);
			holder.modifyAddress=(TextView) convertView.findViewById(R.id.modify);
			holder.viewMap=(ImageView) convertView.findViewById(R.id.viewMap);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.shopName.setText(list.get(position).getShopName());
		holder.shopCity.setText(list.get(position).getShopCity());
		holder.shopDistrict.setText(list.get(position).getShopDistrict());
		holder.shopStreet.setText(list.get(position).getShopStreet());
		holder.shopAddress.setText(list.get(position).getShopAddress());
		// The loader gets the 100 by 100 size and the default_shop placeholder, but the request
		// URL carries no size parameters.
		ImageLoader imageLoader=new ImageLoader(context, 100, 100, R.drawable.default_shop, list.get(position).getShopImageId());
		String httpUrl=com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetImage?fileId="+list.get(position).getShopImageId();
		imageLoader.DisplayImage(list.get(position).getShopImageId(), holder.shopImage, httpUrl);
		// One listener per bind serves all three controls and replaces any listener left on a
		// recycled row, so the position stays current.
		MyListener listener=new MyListener(context,position);
		holder.viewMap.setOnClickListener(listener);
		holder.selectShop.setOnClickListener(listener);
		holder.modifyAddress.setOnClickListener(listener);
		return convertView;
	}
	
	private static class Holder{
		TextView shopName;
		TextView shopCity;
		TextView shopDistrict;
		TextView shopStreet;
		TextView shopAddress;
		ImageView shopImage;
		TextView selectShop;
		TextView modifyAddress;
		ImageView viewMap;
	}
	
	private class MyListener implements View.OnClickListener{
		private int pos;
		private Context ctx;
		public MyListener(Context context,int position){
			this.pos=position;
			this.ctx=context;
		}
		/**
		 * Casts the adapter's context, so whatever built the adapter must implement CallBack or
		 * the click throws ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			((CallBack)context).call(pos, v.getId());
		}
	}
}

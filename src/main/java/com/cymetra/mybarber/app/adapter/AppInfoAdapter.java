/*
 * Builds one row per recommended-app entry for a list view, reusing recycled rows through a
 * ViewHolder kept in the row's tag. getView inflates app_recommend_item only when no recycled row
 * is given, then fills in the name and description. It passes the icon to an ImageLoader keyed by
 * the entry's image id, which shows picture_empty until the picture arrives.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.app.lib.protocol.NetProtocol;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.network.model.AppStoreInfo;

import java.util.List;

/**
 * Recommended apps: icon, name and description. The host opens the app's url on a row tap.
 */
public class AppInfoAdapter extends MyBaseAdapter<AppStoreInfo> {
	/**
	 * Set again on every getView, so it only refers to the row being bound during that call.
	 */
	private ViewHolder holder;

	public AppInfoAdapter(Activity context, List<AppStoreInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.app_recommend_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppStoreInfo info = list.get(position);
		holder.name.setText(info.getAppName());
		holder.description.setText(info.getAppDescription());
		String imageId = info.getAppImageId();
		ImageLoader imageLoader = new ImageLoader(context, 80, 80, R.drawable.picture_empty, imageId);
		// The picture is requested by image id as a fileId query on the store-image url, and the
		// same id is passed as the loader's key.
		String httpUrl = NetProtocol.NetApp.GetAppStoreImageUrl + "?fileId=" + imageId;
		imageLoader.DisplayImage(imageId, holder.icon, httpUrl);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView description;
	}
}

/*
 * Binds each picture slot of the grid to one ImageView, reusing recycled cells through the holder
 * in the cell's tag. Which image a slot shows depends on its type and on whether it has a bitmap
 * yet.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.model.FxmReserveImage;

import java.util.ArrayList;

/**
 * The picture slots of the reservation wizard. A slot of image type 0 shows its drawable (the add
 * icon); any other type shows the picked picture's bitmap. Taps are the grid's item clicks, which
 * the host handles.
 */
public class FxmReserveGridAdapter extends MyBaseAdapter<FxmReserveImage> {
	private ViewHolder holder;

	public FxmReserveGridAdapter(Activity context, ArrayList<FxmReserveImage> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			convertView = inflater.inflate(R.layout.fxm_reserve_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FxmReserveImage fri = list.get(position);
		// A slot of type 0, or any slot whose bitmap is still null, shows its drawable id, so a
		// picked slot without a bitmap gets the resource instead of an empty cell.
		if (fri.getImageType() == 0 || fri.getBitmap() == null) {
			holder.image.setImageResource(fri.getImageId());
		} else {
			holder.image.setImageBitmap(fri.getBitmap());
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
	}
}

/*
 * Feeds an expandable list in which each group is a PublishWorkRequest and its children are that
 * work's PublishImage entries. A group row shows the content, the publish time as "yyyy-MM-dd
 * HH:mm", and how many of the work's images are not uploaded yet. A child row shows a 100 by 100
 * thumbnail read from the image's url through PictureUtil. Unlike the MyBaseAdapter subclasses,
 * this adapter makes its inflater once in the constructor and finds views with findViewById on
 * every bind instead of using a holder.
 */
package com.cymetra.mybarber.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;
import com.eltalor.util.PictureUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The works whose publishing failed: a publish_fail_item row per work, its photos under it.
 */
public class PublishFailAdapter extends BaseExpandableListAdapter {
	private Activity context;
	private List<PublishWorkRequest> list;
	private LayoutInflater inflater;

	public PublishFailAdapter(Activity context, List<PublishWorkRequest> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getImages() is dereferenced directly, so every work needs a non-null image list; an
		// empty list gives a group with no children.
		return list.get(groupPosition).getImages().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getImages().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is only unique within its group, consistent with hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.publish_fail_item, null);
		}
		PublishWorkRequest work = list.get(groupPosition);
		int notUploaded = 0;
		for (PublishImage image : work.getImages()) {
			// Any flag other than 1 counts as not uploaded, so images flagged 1, 0 and 0 give a
			// count of 2.
			if (image.getIsUpload() != 1) {
				notUploaded++;
			}
		}
		((TextView) convertView.findViewById(R.id.content)).setText(work.getContent());
		((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(work.getPublishTime())));
		((TextView) convertView.findViewById(R.id.num)).setText(notUploaded + "张图片未上传");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image, null);
		}
		PublishImage image = list.get(groupPosition).getImages().get(childPosition);
		((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(PictureUtil.getImageThumbnail(image.getUrl(), 100, 100));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}

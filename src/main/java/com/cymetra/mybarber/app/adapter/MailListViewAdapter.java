/*
 * Binds a list of Mail items to rows that show the friend's name, a yy/MM/dd date and a head icon.
 * getView inflates a new row or recycles an old one, caching its child views in a Holder kept as
 * the view tag. It picks the icon from a file in a fixed images folder. When that file is missing
 * or too short, it shows a placeholder and requests the image on a new thread. Each request posts
 * its result to the handler, which calls notifyDataSetChanged on true, so getView runs again and
 * checks the file again.
 */
package com.cymetra.mybarber.app.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.network.model.Mail;
import com.eltalor.util.HttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MailListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Holder holder;
	/**
	 * The constructor replaces this with the caller's list and keeps that reference; getCount,
	 * getItem and getView all read it directly.
	 */
	private List<Mail> list=new ArrayList<Mail>();
	public MailListViewAdapter(Context context, List<Mail> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder{
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		ImageView headIcon;
	}
	/**
	 * Holds the image id of the row getView is currently binding and is overwritten on every call.
	 */
	String imageId;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if(inflater==null){
				inflater=LayoutInflater.from(context);
			}
			convertView=inflater.inflate(R.layout.msg_box_view_item,null);
			
			holder=new Holder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.content);
			holder.tvName=(TextView) convertView.findViewById(R.id.name);
			holder.tvTime=(TextView) convertView.findViewById(R.id.time);
			holder.headIcon=(ImageView) convertView.findViewById(R.id.headIcon);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		String name = list.get(position).getFriendName();
		imageId=list.get(position).getFriendImageId();
		holder.tvName.setText(name);
		// getTime is read as epoch milliseconds, and the two-letter yy pattern drops the century
		// from the year.
		SimpleDateFormat sf=new SimpleDateFormat("yy/MM/dd");
		Date date=new Date(list.get(position).getTime());
		holder.tvTime.setText(sf.format(date));
		
		if(list.get(position)==null || list.get(position).equals("")){
			holder.headIcon.setBackgroundResource(R.drawable.picture_empty);
		}else if(imageId==null || imageId.equals("")){
			holder.headIcon.setBackgroundDrawable(new BitmapDrawable(context.getResources(),imageId));
		}else{
			// the download threads must use this row's id, not the shared field
			final String headImageId=imageId;
			File file=new File("mnt/sdcard/com.barber/images/"+imageId+".jpg");
			// A missing file means the image is not on disk yet, so the row shows the placeholder
			// now and the request runs in the background.
			if(!file.exists()){
				holder.headIcon.setBackgroundResource(R.drawable.picture_empty);
				new Thread(new Runnable() {		
					@Override
					public void run() {
						Message message=handler.obtainMessage();
						message.obj=HttpUtil.getHttpHeadImage(headImageId);
						handler.sendMessage(message);			
					}
				}).start();
			}else if(file.length()>1){
				holder.headIcon.setBackgroundDrawable(new BitmapDrawable(context.getResources(),"mnt/sdcard/com.barber/images/"+imageId+".jpg"));
			}else{
				holder.headIcon.setBackgroundResource(R.drawable.picture_empty);
				new Thread(new Runnable() {		
					@Override
					public void run() {
						Message message=handler.obtainMessage();
						message.obj=HttpUtil.getHttpHeadImage(headImageId);
						handler.sendMessage(message);			
					}
				}).start();
			}
		}
		
		return convertView;
	}
	/**
	 * Built with the no-argument constructor, so it is tied to the looper of the thread that
	 * creates the adapter; messages from the download threads are handled there.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Boolean; only true refreshes the list, and false leaves the
			// placeholder until the next getView.
			boolean b=(Boolean) msg.obj;
			if(b){
				notifyDataSetChanged();
			}
		}
	};
}

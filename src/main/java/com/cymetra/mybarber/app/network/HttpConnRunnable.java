/*
 * Runnable that carries out one HTTP request on whatever thread runs it, picking its behaviour
 * from the filterAction string while params holds the request as Gson JSON. Work publishing first
 * uploads the images, then posts the work and refreshes the local copy through PublishWorkDao.
 * Head icon and reservation requests upload their files before posting, and login also registers
 * JPush alias and tags. Other actions post params as they are. Most branches report through
 * listener.onSucceed with filterAction plus "zx"; the reservation branch reports nothing.
 * Parcelling keeps priority, action, params and filterAction, but not the listener.
 */
package com.cymetra.mybarber.app.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.database.PublishWorkDao;
import com.cymetra.mybarber.app.model.MediaFile;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.FxmReserveRequest;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;
import com.cymetra.mybarber.app.network.request.UpdateHeadIconRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.response.LoginResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;

/**
 * HTTP请求
 */
public class HttpConnRunnable implements Runnable, Parcelable {

	/**
	 * Shared by every instance; each constructor that takes a context overwrites it, and CREATOR
	 * reads it when rebuilding an instance.
	 */
	public static Context context;

	/**
	 * Priority values; the field starts at NORMAL_LEVEL.
	 */
	public static final int HIGH_LEVEL = 0;
	public static final int NORMAL_LEVEL = 1;
	public static final int LOW_LEVEL = 2;

	protected int priority = NORMAL_LEVEL;
	/**
	 * Must be set through setListener before run is called, because most branches call it without
	 * a null check.
	 */
	protected HttpConnListener listener;
	/**
	 * Carried and parcelled, but run chooses its branch from filterAction only.
	 */
	protected int action = 0;
	protected String params = "";
	protected String filterAction = "";
	protected Object object;

	public HttpConnRunnable() {
	}

	public HttpConnRunnable(Context context,int priority) {
		this.priority = priority;
		HttpConnRunnable.context = context;
	}

	public HttpConnRunnable(Context context, int priority, String filterAction, Object params) {
		HttpConnRunnable.context = context;
		this.priority = priority;
		this.filterAction = filterAction;
		// The request object is stored as Gson JSON; each branch parses it back into its own
		// request type.
		this.params = new Gson().toJson(params);
	}

	@Override
	public void run() {
		// Matched as a string; the default empty filterAction falls through to the last branch,
		// and a null one fails here.
		if (filterAction.equalsIgnoreCase("36")) {
			//作品图片上传
			PublishWorkRequest request = new Gson().fromJson(params, PublishWorkRequest.class);
			// 去掉哪些没图片的项
			for (int i = 0; i < request.getImages().size(); ++i) {
				// Images with a null or empty url are dropped before anything is uploaded.
				if (null == request.getImages().get(i).getUrl()
						|| request.getImages().get(i).getUrl().equals("")) {
					request.getImages().remove(i);
					// Stepping the index back re-checks the element that moved into the gap; for
					// [a, "", b] the empty item goes at index 1, and b, now at index 1, is checked
					// next.
					--i;
				}
			}

			for (int i = 0; i < request.getImages().size(); i++) {
				// 上传发布的作品状态去更新。

				if (null != request.getImages().get(i).getUrl()
						&& !request.getImages().get(i).getUrl().equals("")) {
					String imgurl = request.getImages().get(i).getUrl();
					String imgmd5 = postImage(imgurl, "workimage");
					// postImage returns the literal "" on failure, so this comparison separates a
					// failed upload from a returned hash.
					if (imgmd5 != "") {
						request.getImages().get(i).setImageContent(imgmd5);
						// A failed upload leaves the image's content and upload flag as they were.
						request.getImages().get(i).setIsUpload(1);
					}
				}
			}

			// Serialized again so the post carries the uploaded hashes.
			params = new Gson().toJson(request);
			String result = HttpProtocol.post(context, filterAction, params);

			PublishWorkDao dao = new PublishWorkDao(context);

			// Every outcome refreshes the local copy through updateWork; the listener then gets
			// one of these messages instead of the server's reply.
			if (result == null) {
				result = "作品发布失败!";

				// 更新作品发布状态
				dao.updateWork(request);
			} else {
				BaseResponse resp = new Gson().fromJson(result, BaseResponse.class);
				if (resp == null) {
					result = "作品发布失败!";
					dao.updateWork(request);
				} else if (resp.getCode().equals("0")) {
					result = "作品发布成功!";
					dao.updateWork(request);
				} else {
					result = "作品发布失败!";
					dao.updateWork(request);
				}
			}
			//统一回调(action号，结果内容的json)

			listener.onSucceed(filterAction + "zx", result);
		}
		else if(filterAction.equalsIgnoreCase("32"))
		{//上传头像
			// Head icon upload: if the image upload fails, nothing is posted and the listener is
			// not called.
			UpdateHeadIconRequest request=new Gson().fromJson(params, UpdateHeadIconRequest.class);
			String imgurl=request.getUrl();
			String imgmd5 = postImage(imgurl, "headimage");
			if(imgmd5!=""){
				request.setHeaIcondContent(imgmd5);
				params= new Gson().toJson(request);
				String result = HttpProtocol.post(context, filterAction, params);
				listener.onSucceed(filterAction + "zx", result);
			}
		}
		else if(filterAction.equalsIgnoreCase("81"))
		{//上传预约意愿的图片及媒体
			// Reservation request: a picture whose upload fails keeps its local path, while a
			// successful one is replaced by the returned value.
			FxmReserveRequest request= new Gson().fromJson(params, FxmReserveRequest.class);
			for (int i = 0; i < request.getPictures().size(); i++) {
				if (null != request.getPictures().get(i) && !request.getPictures().get(i).equals("")) {
					String imgurl = request.getPictures().get(i);
					String imgmd5 = postMedia(HttpProtocol.web_path + "/mobile/UploadMedia", imgurl, "jpg");
					Log.d("******","imgmd5:"+imgmd5);
					if (imgmd5 != "") {
						request.getPictures().set(i, imgmd5);
					}
				}
			}
			// Content items whose type is not "string" are uploaded as media; one failed upload
			// returns at once, after earlier files were already sent, and nothing is posted.
			for (int i = 0; i < request.getContent().size(); i++) {
				if (!request.getContent().get(i).getType().equalsIgnoreCase("string"))
				{
					String imgurl = request.getContent().get(i).getUrl();
					String imgmd5 = postMedia(HttpProtocol.web_path + "/mobile/UploadMedia", imgurl, request.getContent().get(i).getType());
					if (imgmd5 == "") {
						return;
					} else {
						request.getContent().get(i).setContent(imgmd5);
					}
				}
			}
			params= new Gson().toJson(request);
			// The server reply is dropped and no listener is called for this branch.
			HttpProtocol.post(context, filterAction, params);
		}
		else if (filterAction.equalsIgnoreCase("1")) {
			String result = HttpProtocol.post(context, filterAction, params);
			// The listener gets the raw login reply before the JPush setup below.
			listener.onSucceed(filterAction + "zx", result);

			LoginResponse response = new Gson().fromJson(result, LoginResponse.class);
			// Gson returns null for a null reply, so a failed request or a non-"0" code skips the
			// JPush setup.
			if (null == response || !response.getCode().equals("0"))
				return;

			//设置JPush的属性
			Set<String> tagSet = new LinkedHashSet<String>();
			// The JPush alias is the account id as a string.
			String alias = response.getAccount().getId() + "";

			tagSet.add(response.getAccount().getAccount());

			// 城市标签
			tagSet.add(BarberApplication.cityTag);

			// 区域标签
			tagSet.add(BarberApplication.areaTag);

			// 账号类型标签
			tagSet.add("accounttype" + response.getAccount().getAccountType());

			// 性别标签
			tagSet.add("sex" + response.getAccount().getSex());

			// Registers the tags in insertion order: account name, city, area, account type and
			// sex; LinkedHashSet drops a duplicate tag.
			JPushInterface.setAliasAndTags(context.getApplicationContext(), alias, tagSet);

		} else {
			String result = HttpProtocol.post(context, filterAction, params);
			listener.onSucceed(filterAction + "zx", result);
		}
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public HttpConnListener getListener() {
		return listener;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getFilterAction() {
		return filterAction;
	}

	public void setFilterAction(String filterAction) {
		this.filterAction = filterAction;
	}

	public void setListener(HttpConnListener listener) {
		this.listener = listener;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 重写写数据方法
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these four fields go into the Bundle, so listener and object are lost when the
		// runnable is parcelled.
		Bundle bundle=new Bundle();
		bundle.putInt("PRIORITY", priority);
		bundle.putInt("action", action);
		bundle.putString("params", params);
		bundle.putString("filterAction", filterAction);
		dest.writeBundle(bundle);
	}

	public static final Parcelable.Creator CREATOR = new Creator() {
		/**
		 * 重写读数据方法
		 */
		@Override
		public Object createFromParcel(Parcel source) {
			// Returns null when the parcel holds no bundle.
			HttpConnRunnable data = null;
			Bundle bundle=source.readBundle();
			if (null != bundle)
			{
				// Rebuilt with the shared static context; the listener stays null until
				// setListener is called.
				data=new HttpConnRunnable(context,bundle.getInt("PRIORITY"));
				data.action=bundle.getInt("action");
				data.params=bundle.getString("params");
				data.filterAction=bundle.getString("filterAction");
			}

			return data;
		}

		@Override
		public Object[] newArray(int size) {
			return new HttpConnRunnable[size];
		}
	};

	/**
	 * Uploads a local image and returns the server's reply only if it is exactly 32 characters
	 * long; a 31-character reply, a null reply or an I/O error gives "". Exceptions are printed
	 * and not rethrown.
	 */
	private String postImage(String url,String fileType)
    {
		String imgmd5 = "";

        try
        {
			imgmd5 = HttpProtocol.postImage(url,fileType);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imgmd5 != null && imgmd5 != "" && imgmd5.length()==32)
		{
			return imgmd5;
		} else {
			return "";
		}
	}

	/**
	 * Like postImage but with no length check: any non-null, non-empty reply is returned as it is,
	 * and errors give "".
	 */
	private String postMedia(String netUrl,String url,String fileType)
	{
		String imgmd5 = "";

		try
		{
			imgmd5 = HttpProtocol.postMedia(netUrl, url,fileType);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imgmd5 != null && imgmd5 != "")
		{
			return imgmd5;
		} else {
			return "";
		}
	}

}

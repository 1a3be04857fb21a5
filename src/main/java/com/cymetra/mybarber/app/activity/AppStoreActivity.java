/*
 * Loads a list of recommended apps from the MobileService endpoint, shows it in a ListView and
 * opens an item's URL on tap. getData runs an AsyncTask that posts the serialized MyRequest and,
 * when the reply's code is "0", hands the raw JSON to callBack on the background thread. callBack
 * parses it into MyResponse and sends message 1 to handler, which swaps the contents of list on
 * the main thread and tells the adapter. refresh repeats the same request, and the adapter holds
 * the same list object, so clearing and refilling that list is what updates the screen.
 */
package com.cymetra.mybarber.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.app.lib.net.BaseResponse;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.utils.HttpUtils;
import com.cymetra.mybarber.app.adapter.AppInfoAdapter;
import com.cymetra.mybarber.app.network.model.AppStoreInfo;
import com.cymetra.mybarber.app.network.request.BaseRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AppStoreActivity extends BaseActivity implements ICallBack<String> {

	private AppInfoAdapter adapter;
	private List<AppStoreInfo> list;
	private ListView listView;
	private ProgressDialog pd;
	private MyRequest request;
	private Handler handler;
	private TextView textTitle,textRefresh;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_recommend);
		textTitle=(TextView) findViewById(R.id.title);
		textTitle.setText(getString(R.string.appstore));
		textRefresh=(TextView) findViewById(R.id.refresh);
		textRefresh.setVisibility(View.VISIBLE);
		list = new ArrayList<AppStoreInfo>();
		adapter = new AppInfoAdapter(this, list);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		request=new MyRequest();
		// Action type 101 and the Gson form of request are sent; the progress dialog is shown with
		// an empty title and message and can be cancelled.
		getData(true, "", "", true, this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "101", new Gson().toJson(request), this);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 1 carries the new list: it replaces list here and the adapter redraws.
				case 1:
					list.clear();
					list.addAll((List<AppStoreInfo>) msg.obj);
					adapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, which matches the rows because the adapter was
				// built on this same list.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(list.get(position).getAppUrl())); 
		        startActivity(intent);
			}
		});
		
	}

	public void refresh(View view) {
		getData(true, "", "", true, this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "101", new Gson().toJson(request), this);
	}
	
	public void getData(final boolean isShowDialog, final String title,
			final String message, final boolean isCancelAble, final Activity ctx,
			final String urlPath, final String actionType,
			final String jsonParams, final ICallBack<String> callBack) {
		AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
			ProgressDialog pd;
			boolean isCanceled = false;

			@Override
			protected void onPreExecute() {
				if (isShowDialog) {
					pd = new ProgressDialog(ctx);
					pd.setTitle(title);
					pd.setCancelable(isCancelAble);
					pd.setMessage(message);
					pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							isCanceled = true;
						}
					});
					pd.show();
				}
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected String doInBackground(Void... params) {
				try{
					// The literal 101 is sent here rather than actionType; actionType is only
					// passed on to callBack.
					String result = HttpUtils.sendHttpPost(urlPath, "101", jsonParams );
					MyResponse response=new Gson().fromJson(result, MyResponse.class);
					// Any other code drops the result, and if the reply parses to null or anything
					// throws, the catch below only prints the stack trace, so the list stays as it
					// was.
					if (response.getCode().equals("0")) {
						// callBack runs on the worker thread, which is why it must go through
						// handler to touch the views.
						callBack.callBack(actionType, result);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// Nothing is returned because the list reaches the screen through callBack;
				// onPostExecute only closes the dialog.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (isShowDialog) {
					try {
						// pd here is the task's own dialog, not the activity field; a failed
						// dismiss, such as when the window is already gone, is logged instead of
						// thrown.
						pd.dismiss();
					} catch (Exception e) {
						Log.d("Error", e.toString());
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
		};

		task.execute();
	}


	@Override
	public void callBack(String actionType, String callBackValue) {
		// The JSON is parsed again here. The new list is posted to handler's thread, which replaces
		// the whole list and redraws.
		MyResponse response=new Gson().fromJson(callBackValue, MyResponse.class);
		handler.obtainMessage(1, response.getList()).sendToTarget();
	}

	private class MyRequest extends BaseRequest {
		/**
		 * Gson serializes these fields as -1 unless a setter has changed them.
		 */
		private int start = -1;
		private int offset = -1;
		private int appType = -1;
		public int getStart() {
			return start;
		}
		public void setStart(int start) {
			this.start = start;
		}
		public int getOffset() {
			return offset;
		}
		public void setOffset(int offset) {
			this.offset = offset;
		}
		public int getAppType() {
			return appType;
		}
		public void setAppType(int appType) {
			this.appType = appType;
		}
		
	}

	private class MyResponse extends BaseResponse {
		/**
		 * getList feeds the handler, whose code copies the contents into the activity's own list
		 * instead of keeping this object.
		 */
		private ArrayList<AppStoreInfo> list = new ArrayList<AppStoreInfo>();

		public ArrayList<AppStoreInfo> getList() {
			return list;
		}

		public void setList(ArrayList<AppStoreInfo> list) {
			this.list = list;
		}

	}
	

}

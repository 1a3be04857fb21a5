/*
 * Sends a version-check request through TaskUtils.doNetAsync each time the service gets a start
 * command, and registers itself as the callback for the reply. The start intent's boolean extra
 * "flag" is kept in showDialog. That field decides whether a progress dialog is requested, and the
 * inner GetVersionInfoTask also reads it.
 */
package com.cymetra.app.lib;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.cymetra.app.lib.net.request.VersionCheckRequest;
import com.cymetra.app.lib.protocol.NetProtocol;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.google.gson.Gson;

public class DownloadService extends Service implements ICallBack<String>{
	/**
	 * Overwritten on each onStartCommand, so it reflects the most recent start request.
	 */
	private boolean showDialog = false;
	public DownloadService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a sticky restart delivers a null intent
		showDialog = intent != null && intent.getBooleanExtra("flag", false);
		// Passes the service as context, the JSON of a new VersionCheckRequest as the body, and
		// this service as the ICallBack<String> for the reply.
		TaskUtils.doNetAsync(DownloadService.this, NetProtocol.NetApp.IWeb_App,"28",new Gson().toJson(new VersionCheckRequest()), "检查新版本", "正在检查新版本", this, showDialog, false);
		return super.onStartCommand(intent, flags, startId);
	}

	public void startGetNewApk(){
		
	}
	public void startCheck(){
		
	}
	
	public void showDialog(){
		
	}
	
	public class GetVersionInfoTask extends AsyncTask<Void, Integer, Void> {

		private ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			if (showDialog) {
				pd = new ProgressDialog(DownloadService.this);
				pd.setMessage("检查新版本");
				pd.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	@Override
	public void callBack(String actionType, String callBackValue) {
		
	}
}

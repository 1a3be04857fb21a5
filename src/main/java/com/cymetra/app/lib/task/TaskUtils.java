/*
 * Runs work off the UI thread with Android AsyncTask, optionally behind a ProgressDialog created
 * in onPreExecute and dismissed in onPostExecute. One doNetAsync runs a Callable and passes its
 * result as text to the callback on the UI thread. The other POSTs an action and JSON via
 * HttpUtils and calls back from the worker thread.
 */
package com.cymetra.app.lib.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetra.app.lib.utils.HttpUtils;

import java.util.concurrent.Callable;

public class TaskUtils {

	/**
	 * 在异步中执行
	 * @param callBack
	 */
	public static <T> void doNetAsync (final Context ctx,final String title,final String message,final Callable<T> callAble,final ICallBack<T> callBack,final boolean cancelAble)
	{
		new AsyncTask<Void, Integer, Object>() {
			private ProgressDialog pd;
	
			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(ctx);
				pd.setTitle(title);
				pd.setCancelable(cancelAble);
				pd.setMessage(message);
				// Cancelling only dismisses the dialog; the task keeps running and the callback
				// still fires in onPostExecute.
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				pd.show();
				super.onPreExecute();
			}
	
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
	
			@Override
			protected Object doInBackground(Void... params) {
				 
				Object o = null;
				try {
					// An exception from call() is caught and dropped here, so the callback
					// receives null just as if the callable had returned null.
					o = callAble.call();
				} catch (Exception e) {
				}
				return o;
			}
	
			@Override
			protected void onPostExecute(Object result) {
				try {
					// A failed dismiss is only logged, so the callback below still runs.
					pd.dismiss();
				} catch (Exception e) {
					 Log.d("Error", e.toString());
				} 
				// no action here: the callback gets the callable's result as text
				callBack.callBack(null, result == null ? null : result.toString());
				super.onPostExecute(result);
			}
			
			protected void onCancelled () {
				super.onCancelled();
			}
		}.execute((Void) null);//执行异步任务
	}
	
	
	/**
	 * 在网络请求异步中执行
	 * @param callBack
	 */
	public static <T> void doNetAsync(final Context ctx,final String urlPath,final String actionType,final String jsonParams,
			final String title,final String message,final ICallBack<String> callBack,final boolean isShowDialog,final boolean isCancelAble)
	{
		new AsyncTask<Void, Integer, Object>() {
			private ProgressDialog pd;
			// Set by the dialog's cancel listener on the UI thread and read after the POST
			// returns. It stays false when no dialog is shown.
			boolean isCanceled = false; 
			@Override
			protected void onPreExecute() {
				if(isShowDialog)
				{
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
	
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
			}
	
			@Override
			protected Object doInBackground(Void... params) { 
				try {
					
					// If this throws, the catch below prints the trace and the callback is never
					// invoked.
					String result = HttpUtils.sendHttpPost(urlPath, actionType, jsonParams);
					if(isCanceled)
					{
						// A cancel during the request still triggers the callback, but with null
						// instead of the response.
						result = null;
					}
					// Runs on the worker thread, so a callback that touches views must switch
					// threads itself.
					callBack.callBack(actionType,result);//回调 
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return null;
			}
	
			@Override
			protected void onPostExecute(Object result) {
				// pd exists only when isShowDialog was true.
				if(isShowDialog)
				{
					try {
						pd.dismiss();
					} catch (Exception e) {
						 Log.d("Error", e.toString());
					} 
				}
				
				super.onPostExecute(result);
			}
			
			protected void onCancelled () {
				super.onCancelled();
			}
		}.execute((Void) null);//执行异步任务
	}
	/**
	 * 上传文件
	 */
	public static <T> void doUploadFile(Context ctx,final String urlPath,final String filePath,
			final String title,final String message,final boolean isShowDialog,final boolean isCancelAble)
	{
		new AsyncTask<Void, Integer, T>() {
			private ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
	
			@Override
			protected T doInBackground(Void... params) { 
				return null;
			}
		}.execute((Void) null);//执行异步任务
	}
}

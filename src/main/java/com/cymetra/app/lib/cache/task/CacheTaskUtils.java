/*
 * Runs an AsyncTask that can show a ProgressDialog with the given title and message before its
 * background step and dismiss it afterwards. The background step returns null, so onPostExecute
 * only handles the dialog.
 */
package com.cymetra.app.lib.cache.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetra.app.lib.task.ICallBack;

public class CacheTaskUtils{
	
	public static  <T> void getBarberList(final Context context, final String urlPath,final String actionType,
			final String jsonParams,final String title,final String message,final ICallBack<String> callBack,
			final boolean isShowDialog,final boolean isCancelAble) {
		new AsyncTask<Void, Void, Object>() {
			private ProgressDialog pd;
			boolean isCanceled = false;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (isShowDialog) {
					pd = new ProgressDialog(context);
					pd.setTitle(title);
					// When cancelable, dismissing the dialog sets isCanceled but does not stop the
					// task.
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
			}
			

			@Override
			protected Object doInBackground(Void... params) {
				
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// pd exists only when isShowDialog was true in onPreExecute, and dismiss errors
				// are logged rather than thrown.
				if (isShowDialog) {
					try {
						pd.dismiss();
					} catch (Exception e) {
						Log.d("Error", e.toString());
					}
				}
			}

		}.execute((Void) null);
	}
}

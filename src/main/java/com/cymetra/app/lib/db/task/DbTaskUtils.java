/*
 * Runs an HTTP POST on an AsyncTask worker thread, optionally behind a ProgressDialog, and reports
 * the raw JSON reply to an ICallBack. The reply is parsed as a GeoDataCheckResponse only to read
 * its code. The dialog is created in onPreExecute and dismissed in onPostExecute, both on the UI
 * thread, when isShowDialog is true.
 */
package com.cymetra.app.lib.db.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetra.app.lib.net.response.GeoDataCheckResponse;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.utils.HttpUtils;
import com.google.gson.Gson;

public class DbTaskUtils {
    public static <T> void getCityList(){
    	   
    }
	
	/**
	 * Posts jsonParams to urlPath in the background and passes the raw response on when its
	 * code is "0", null when the post fails or the reply has no code. The callback runs on the
	 * worker thread.
	 */
	public static <T> void doDbAsyncTask(final Context ctx,final String urlPath,final String actionType,final String jsonParams,
			final String title,final String message,final ICallBack<String> callBack,final boolean isShowDialog,final boolean isCancelAble){
		
        new AsyncTask<Void, Integer, T>(){
        	private ProgressDialog pd;
            boolean isCanceled=false;
            
            @Override
            protected void onPreExecute() {
            	if(isShowDialog){
                pd = new ProgressDialog(ctx);
                pd.setTitle(title);
                pd.setCancelable(isCancelAble);
                pd.setMessage(message);
                // Cancelling dismisses the dialog and sets isCanceled, but the request keeps
                // running and the callback may still fire.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						isCanceled=true;
					}
                });
                pd.show();
            	}
            	super.onPreExecute();
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                super.onProgressUpdate(progress);
            }

            @Override
            protected T doInBackground(Void... args) {
				try {
					// actionType is sent with the request and is also passed back to the callback,
					// so a caller can tell replies apart.
					String result = HttpUtils.sendHttpPost(urlPath, actionType, jsonParams);
					GeoDataCheckResponse response=new Gson().fromJson(result, GeoDataCheckResponse.class);
					// A null response or null code throws here; the callback gets null below.
					if(response.getCode().equals("0")){
						// The unparsed result string is passed on, not the parsed object. A reply
						// whose code is anything other than "0" produces no callback at all.
						callBack.callBack(actionType, result);						
					}
					
					if(isCanceled==true){
					}
						
				} catch (Exception e) {
					e.printStackTrace();
					callBack.callBack(actionType, null);
				}	
                return null;
            }

            @Override
            protected void onPostExecute(T result) {
            	// The dialog is dismissed only after doInBackground returns, so it stays up while
            	// the callback runs.
            	if(isShowDialog){
            	try {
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

        }.execute((Void)null);
		
	}
	

	
}

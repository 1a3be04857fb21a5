/*
 * Reads reservation rows from the local FinalDb database on an AsyncTask worker thread and
 * delivers them to an IDBCallBack. Each read queries one table, wraps the rows in a list holder,
 * serializes the holder with Gson and passes the JSON string with the caller's actionType. A
 * ProgressDialog may be shown on the UI thread before the query and dismissed after it. The
 * callback runs on the worker thread, so a callback that touches views must switch threads itself.
 */
package com.cymetra.app.lib.db.reserve;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetra.app.lib.db.DbData;
import com.cymetra.app.lib.db.IDBCallBack;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ReserveTask {
	
	public static void updateReserve(){
		
		
		
	}
	
	public static void deleteReserve(){
		
	
	}
	
	/**
	 * Loads every ReserveListDB row, newest processTime first. The task's result is always null,
	 * so callers get data only through callBack.
	 */
	public static <T> void readReserveList(final Context ctx,String urlPath,final String actionType,String jsonParams,
			final String title,final String message,final IDBCallBack callBack,final boolean isShowDialog,final boolean isCancelAble){
		
        new AsyncTask<Void, Integer, T>(){
        	private ProgressDialog pd;
            boolean isCanceled=false;
            
            @Override
            protected void onPreExecute() {
            	// pd is created only when isShowDialog is true, so every later use of pd is
            	// guarded by the same flag.
            	if(isShowDialog){
                pd = new ProgressDialog(ctx);
                pd.setTitle(title);
                pd.setCancelable(isCancelAble);
                pd.setMessage(message);
                // Cancelling only dismisses the dialog and sets isCanceled; the query itself is
                // not interrupted.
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
					// Opens or creates the database named DbData.DBNAME on each call.
					FinalDb db = FinalDb.create(ctx, DbData.DBNAME);
					
					List<ReserveListDB> list = db.findAll(ReserveListDB.class, "processTime desc");
					ReserveList rlist = new ReserveList();
					rlist.setList(list);
			    	// With a null callBack the query still runs but its result is dropped.
			    	if(callBack != null){
			    		callBack.dbCallBack(actionType,new Gson().toJson(rlist));
			    	}
						
				} catch (Exception e) {
					e.printStackTrace();
				}	
                return null;
            }

            @Override
            protected void onPostExecute(T result) {
            	// The try guard logs any exception thrown while dismissing instead of letting it
            	// propagate from onPostExecute.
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
	
	/**
	 * Works like readReserveList, but returns only the ReserveBarberIndexDB rows for one order, in
	 * no specified order.
	 */
	public static <T> void readReserveBarberList(final Context ctx,String urlPath,final String actionType,final long orderId,String jsonParams,
			final String title,final String message,final IDBCallBack callBack,final boolean isShowDialog,final boolean isCancelAble){
		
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
					FinalDb db = FinalDb.create(ctx, DbData.DBNAME);
					// The where clause is built by concatenation; for example, orderId 42 gives "
					// orderId = 42". Because orderId is a long, only a number can appear in the
					// clause.
					List<ReserveBarberIndexDB> list = db.findAllByWhere(ReserveBarberIndexDB.class, " orderId = "+ orderId);
					ReserveBarberList rlist = new ReserveBarberList();
					rlist.setList(list);
			    	if(callBack != null){
			    		callBack.dbCallBack(actionType,new Gson().toJson(rlist));
			    	}
						
				} catch (Exception e) {
					e.printStackTrace();
				}	
                return null;
            }

            @Override
            protected void onPostExecute(T result) {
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

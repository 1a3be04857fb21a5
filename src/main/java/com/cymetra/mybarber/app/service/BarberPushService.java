/*
 * While a user is logged in, polls the server every five minutes for new barber recommendations
 * and stores them in the local database. A background thread started in onCreate runs the loop. It
 * takes the newest stored processTime as the start time, posts the request, then saves each
 * recommendation that has barbers, with one row per barber. When at least one recommendation was
 * saved, it records the count as unread, broadcasts a tab refresh inside the app and posts a
 * notification that opens MyReserveListActivity. onDestroy interrupts the thread, and the loop
 * ends at its sleep.
 */
package com.cymetra.mybarber.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cymetra.app.lib.db.DbData;
import com.cymetra.app.lib.db.reserve.ReserveBarberIndexDB;
import com.cymetra.app.lib.db.reserve.ReserveListDB;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.person.MyReserveListActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpProtocol;
import com.cymetra.mybarber.app.network.model.BarberIndex;
import com.cymetra.mybarber.app.network.model.RecommendDetails;
import com.cymetra.mybarber.app.network.request.GetMyReserveListRequest;
import com.cymetra.mybarber.app.network.response.GetMyReserveListResponse;
import com.google.gson.Gson;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class BarberPushService extends Service implements Runnable{
	/**
	 * A fixed id means each new notification replaces the previous one instead of stacking.
	 */
	public static int notificationId = 30377;
	/**
	 * 5 * 60 * 1000 = 300000 ms between polls.
	 */
	private final static long SLEEP_TIME = 5 * 60 * 1000;
	/**
	 * Newest processTime stored locally, or 0 when the table is empty, so the server is then asked
	 * for everything.
	 */
	private long startTime = 0;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private Notification notification;
	private Thread poller;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The loop blocks on the network and on sleep, so it runs on its own thread instead of the
		// main thread.
		poller = new Thread(this);
		poller.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		// poll the server for new recommendations every SLEEP_TIME
		while (true) {
			// While logged out the loop only sleeps and checks again after SLEEP_TIME.
			if(BarberApplication.isLogin){
			FinalDb db = FinalDb.create(this,DbData.DBNAME);
			// Sorted descending, so element 0 holds the largest processTime.
			List<ReserveListDB> alistDB = db.findAll(ReserveListDB.class, "processTime desc");
			if(alistDB==null ||alistDB.size()==0){
				startTime=0;
			}else{
				// Example: stored rows with processTime 1000 and 2500 give a startTime of 2500.
				startTime =alistDB.get(0).getProcessTime();
			}
			GetMyReserveListRequest reserve = new GetMyReserveListRequest();
			reserve.setAccountId(BarberApplication.accountInfo.getId());
			reserve.setStartTime(startTime);
			String data = new Gson().toJson(reserve);
			// The call blocks until the raw reply arrives; if Gson yields null or the code is not
			// "0", nothing is saved during this round.
			String result = HttpProtocol.post(this, "83", data);
			GetMyReserveListResponse response = new Gson().fromJson(result, GetMyReserveListResponse.class);
			Log.d("******", "result:"+result);
			if(response!=null&&response.getCode().equals("0")&&response.getRecommendList().size()>0){
				int tag = 0;
				for (int i = 0; i < response.getRecommendList().size(); i++) {
					// Recommendations with an empty barber list are neither saved nor counted.
					if(response.getRecommendList().get(i).getBarberList().size()>0){
						tag++;
						ReserveListDB rdb = new ReserveListDB();
						rdb.setAccount(BarberApplication.accountInfo.getAccount());
						rdb.setName(response.getRecommendList().get(i).getName());
						rdb.setOrderId(response.getRecommendList().get(i).getId());
						rdb.setOrderTime(response.getRecommendList().get(i).getOrderTime());
						// A missing processTime falls back to the current time, so the row still
						// counts as newest when the next startTime is chosen.
						rdb.setProcessTime(response.getRecommendList().get(i).getProcessTime()==null?System.currentTimeMillis():response.getRecommendList().get(i).getProcessTime());
						db.save(rdb);
						for (int j = 0; j < response.getRecommendList().get(i).getBarberList().size(); j++) {
							ReserveBarberIndexDB rbidb = new ReserveBarberIndexDB();
							rbidb.setBarberId(response.getRecommendList().get(i).getBarberList().get(j).getBarberId());
							rbidb.setDistance(response.getRecommendList().get(i).getBarberList().get(j).getDistance());
							rbidb.setHeadImageId(response.getRecommendList().get(i).getBarberList().get(j).getHeadImageId());
							rbidb.setNickName(response.getRecommendList().get(i).getBarberList().get(j).getNickName());
							// Barber rows are linked to their recommendation through the same
							// order id.
							rbidb.setOrderId(response.getRecommendList().get(i).getId());
							rbidb.setPosition(response.getRecommendList().get(i).getBarberList().get(j).getPosition());
							rbidb.setShopAddress(response.getRecommendList().get(i).getBarberList().get(j).getShopAddress());
							rbidb.setShopId(response.getRecommendList().get(i).getBarberList().get(j).getShopId());
							rbidb.setShopName(response.getRecommendList().get(i).getBarberList().get(j).getShopName());
							rbidb.setPhone(response.getRecommendList().get(i).getBarberList().get(j).getPhone());
							rbidb.setShopPhone(response.getRecommendList().get(i).getBarberList().get(j).getShopPhone());
							// Reasons pair with barbers by index; with 3 barbers and 2 reasons,
							// the third barber gets the fixed default text.
							if(response.getRecommendList().get(i).getReasonList()!=null && response.getRecommendList().get(i).getReasonList().size()>=(j+1)){
								rbidb.setReason(response.getRecommendList().get(i).getReasonList().get(j));
							}else{
								rbidb.setReason("放心美发型专家推荐");
							}
							db.save(rbidb);
						}
					}
				}
				// tag counts saved recommendations, not barbers, and the unread value is
				// overwritten with it, not added to.
				if (tag > 0) {
					BarberApplication.accountInfo.setMyUnReadReserve(tag);
					Intent intent= new Intent();
					intent.setAction("main_tab_refresh_has_msg");
					intent.setPackage(getPackageName());
					sendBroadcast(intent);
					// The manager is fetched on first use and reused afterwards.
					if(notificationManager==null){
					   notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					}
					Notification notification = new Notification(R.drawable.barber2,"您有新的推荐，请查看。",System.currentTimeMillis());
					notification.defaults = Notification.DEFAULT_ALL;
					// DEFAULT_ALL turns on the default sound, vibration and lights;
					// FLAG_AUTO_CANCEL removes the notification when it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					PendingIntent pt = PendingIntent.getActivity(this,0,new Intent(this,MyReserveListActivity.class), 0);
					notification.setLatestEventInfo(this, "发型师推荐", "新的发型师推荐。",pt);
					notificationManager.notify(notificationId, notification);
				}
			}
			}
			try {
				// The sleep is where onDestroy's interrupt is caught; the catch returns, and the
				// thread ends.
				Thread.sleep(SLEEP_TIME);
			} catch (InterruptedException e) {
				// interrupted by onDestroy: this poller ends
				return;
			}
		}
	}


	@Override
	public void onDestroy() {
		// The interrupt ends the polling thread through the InterruptedException that the loop
		// catches at its sleep.
		poller.interrupt();
		super.onDestroy();
		// restart itself when destroyed
		Intent intent = new Intent(this, BarberPushService.class);
		startService(intent);
	}

}

/*
 * Downloads an APK over HTTP on an AsyncTask background thread into a fixed file on external
 * storage, and shows its progress in an ongoing notification. start stores the context and URL,
 * builds the notification, then calls execute, so context and the notification exist before
 * doInBackground runs. downLoadApk streams the response to disk and refreshes the notification at
 * most about once a second. On completion it cancels the notification and opens SetupAppActivity;
 * on failure it replaces the notification with an error. The apk path and notification id are
 * static and shared with SetupAppActivity.
 */
package com.cymetra.mybarber.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.cymetra.mybarber.app.activity.BaseActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用程序升级的服务
 * @category 通知栏显示应用程序的下载进度
 * 
 */
public class DownloadApkUtil extends AsyncTask<Void, Void, Void> {

	private static final String TAG = "DownloadThread";

	/**
	 * Static, so each call to start replaces it for every instance; downLoadApk reads it on the
	 * background thread.
	 */
	public static String url;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Same file that downLoadApk writes as DOWNLOAD_PATH plus fileName; SetupAppActivity hands it
	 * to the installer.
	 */
	public static final String apkPath = "mnt/sdcard/com.barber2/放心美"+".apk";
	private String appName;

	/**
	 * Filled from the Content-Length header; 0 means the size is unknown, so progress stays at 0
	 * and any complete stream counts as success.
	 */
	public static long apkSize = 0;
	private DataInputStream dataInputStream;
	private String fileName = "放心美"+".apk";
	private RandomAccessFile accessFile;
	private final String DOWNLOAD_PATH = "mnt/sdcard/com.barber2/";
	private Context context;
	/**
	 * Running total of bytes written, compared with apkSize to decide whether the download
	 * finished.
	 */
	private int readLength = 0;
	private InputStream inputStream;
	/**
	 * The progress, failure and success paths all use this id, so each replaces or cancels the
	 * same notification.
	 */
	public static int notificationId = 30376;

	private PendingIntent pendingIntent;

	public DownloadApkUtil() {
		count = 0;
		progress = 0;
	}

	/**
	 * Call once per instance on the UI thread; an AsyncTask instance cannot be executed a second
	 * time.
	 */
	public void start(Context context, String url) {

		this.context = context;

		appName = (String) context.getApplicationInfo().loadLabel(
				context.getPackageManager());
		this.url = url;
		// Must come after context and appName are set, since the notification reads both.
		initNotification();
		execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	public void initNotification() {

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		if (notification == null) {
			Log.i(TAG, "initNotification1");
			notification = new Notification();
		}

		notification.icon = com.cymetra.mybarber.app.activity.R.drawable.barber2;

		// Ongoing, so the user cannot dismiss it while the download runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		Intent intent = new Intent(context, BaseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		// Sets pendingIntent as the tap action; the content layout this builds is replaced by the
		// custom RemoteViews below.
		notification.setLatestEventInfo(context, null, null, pendingIntent);

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				com.cymetra.mybarber.app.activity.R.layout.download_notification_progressbar);
		notification.contentView = remoteViews;

		notification.contentView.setTextViewText(
				com.cymetra.mybarber.app.activity.R.id.app_name, appName);

		BitmapDrawable icon = (BitmapDrawable) context.getResources()
				.getDrawable(
						com.cymetra.mybarber.app.activity.R.drawable.barber2);
		notification.contentView.setImageViewBitmap(
				com.cymetra.mybarber.app.activity.R.id.download_icon,
				icon.getBitmap());
		// Progress bar runs from 0 to 100, matching the percentage computed in downLoadApk.
		notification.contentView.setProgressBar(
				com.cymetra.mybarber.app.activity.R.id.progress, 100, 0, false);
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * Turns the same notification into a dismissable error with sound; the new title and text
	 * replace the progress layout.
	 */
	void downloadFailNotification() {

		if (notification == null) {
			notification = new Notification();
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.icon = com.cymetra.mybarber.app.activity.R.drawable.app_error;
		notification.defaults = Notification.DEFAULT_SOUND;

		notification.setLatestEventInfo(context, "下载失败", "《" + appName
				+ "》下载失败，请重新下载", pendingIntent);

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.notify(notificationId, notification);

	}

	/**
	 * 取消下载通知，并打开安装界面
	 */
	void downloadSuccessNotification() {
		Log.i(TAG, "downloadSuccessNotification");

		Log.i(TAG, "下载成功" + appName);
		if (notificationManager == null)

		{
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// The progress notification is removed before the install prompt opens.
		notificationManager.cancel(notificationId);

		Intent intent = new Intent(context, SetupAppActivity.class);

		context.startActivity(intent);
	}

	/**
	 * 刷新通知栏的显示
	 */
	void refreshNotificationProgress() {

		if (notification == null) {
			notification = new Notification();
		}
		notification.icon = com.cymetra.mybarber.app.activity.R.drawable.barber2;
		notification.iconLevel = 1;

		notification.contentView.setProgressBar(
				com.cymetra.mybarber.app.activity.R.id.progress, 100, progress,
				false);
		notification.contentView.setTextViewText(
				com.cymetra.mybarber.app.activity.R.id.progress_text, progress
						+ "%");

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.notify(notificationId, notification);
	}

	/**
	 * progress holds the percentage from 0 to 100 that downLoadApk computes and
	 * refreshNotificationProgress shows.
	 */
	int count = 0, progress = 0;

	@Override
	protected Void doInBackground(Void... params) {
		downLoadApk();
		return null;
	}

	/**
	 * 下载APK
	 */
	private void downLoadApk() {

		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);

			// Headers are matched case-insensitively; a value that does not parse as an int throws
			// into the catch below and shows the failure notification.
			Header[] arrHeader = httpResponse.getAllHeaders();
			for (int i = 0; i < arrHeader.length; i++) {
				Header header = arrHeader[i];
				if (header.getName().equalsIgnoreCase("Content-Length")) {
					apkSize = Integer.valueOf(header.getValue());
				}
			}

			// With any other status nothing is written and the progress notification is left as it
			// is.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				InputStream is = httpResponse.getEntity().getContent();

				File downloadFile = new File(DOWNLOAD_PATH);
				if (!downloadFile.exists()) {
					downloadFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(DOWNLOAD_PATH
						+ fileName);

				byte[] buffer = new byte[8192];
				// For example, 4000000 bytes read of 8000000 gives 4000000 * 100 / 8000000 = 50;
				// the 100L keeps the product in long so it cannot overflow int.
				progress = apkSize > 0 ? (int) (readLength * 100L / apkSize) : 0;

				int count = 0;
				long preTime = System.currentTimeMillis();

				while ((count = is.read(buffer)) != -1) {

					fos.write(buffer, 0, count);
					readLength += count;
					progress = apkSize > 0 ? (int) (readLength * 100L / apkSize) : 0;
					// More bytes than Content-Length declared counts as a failure, and the partial
					// file is deleted.
					if (progress > 100) {
						progress = 100;
						downloadFailNotification();

						File file = new File(DOWNLOAD_PATH + fileName);

						if (file.exists())
							file.delete();
						break;

					} else {
						long curTime = System.currentTimeMillis();
						// Throttles notification updates to at most one per second, however fast
						// the buffers arrive.
						if (curTime - preTime > 1000) {
							preTime = curTime;
							refreshNotificationProgress();
						}
					}
					if (progress > 100) {
						downloadFailNotification();
						break;
					}

				}
				// without a Content-Length the whole stream is the APK
				if (readLength == apkSize || apkSize == 0) {

					// A short read, where fewer bytes arrived than declared, shows neither success
					// nor failure.
					downloadSuccessNotification();
				}
				fos.close();
				is.close();
			}

		} catch (Exception e) {
			Log.i(TAG, "Exception>>>>" + e.getMessage());
			try {
				// Disk-full is detected only by the exception message text; every other error gets
				// the generic failure notification.
				if (e.getMessage() != null && e.getMessage().contains("No space left on device")) {
					notification.setLatestEventInfo(context, "下载失败", "内存卡空间不足，"
							+ "《" + appName + "》下载失败", pendingIntent);
					notificationManager.notify(notificationId, notification);
				} else {
					downloadFailNotification();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}

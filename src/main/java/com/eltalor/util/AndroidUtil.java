/*
 * Static Android helpers for screens: a list dialog builder, network and storage checks, a view
 * snapshot, and leaving the app.
 */
package com.eltalor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.view.View;

public class AndroidUtil
{
	/**
	 * A dialog builder with a title and a list of items; the caller shows it.
	 */
	public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
			DialogInterface.OnClickListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The listener's which argument is the index of the tapped entry in items.
		builder.setItems(items, listener);
		return builder;
	}

	/**
	 * Whether there is a connected network.
	 */
	public static boolean hasNetWork(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// Null when there is no active network, which also counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether external storage (the SD card) is mounted.
	 */
	public static boolean hasSdcard(Context context)
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Draws the view into a new bitmap of its size (the view must be laid out).
	 */
	public static Bitmap convertViewToBitmap(View view)
	{
		// A view not yet laid out has width or height 0, and createBitmap throws for a zero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Leaves the application: finishes the screen (and the tab screen holding it) and ends the process.
	 */
	public static void stopApplication(Activity activity)
	{
		// A screen embedded in a host activity has a parent; that host is finished before the
		// screen itself.
		if (activity.getParent() != null) {
			activity.getParent().finish();
		}
		activity.finish();
		// Ending the process after the finish calls stops everything the app still runs, including
		// other screens and threads.
		Process.killProcess(Process.myPid());
	}
}

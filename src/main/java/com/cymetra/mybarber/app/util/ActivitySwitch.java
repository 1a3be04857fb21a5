/*
 * Embeds another activity's window inside a ViewFlipper of an ActivityGroup, replacing whatever
 * the flipper showed before. It starts the activity through the group's LocalActivityManager and
 * adds its decor view to the flipper.
 */
package com.cymetra.mybarber.app.util;

import android.app.ActivityGroup;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

public class ActivitySwitch {

	/**
	 * @param context
	 *            当前 ActivityGroup
	 * @param viewfipperId
	 *            显示跳转的布局的容器
	 * @param activityId
	 *            跳转的Activity的唯一标识
	 * @param cla
	 *            要跳转的Activity的Class
	 */
	public static void switchTo(ActivityGroup context, int viewfipperId,
			String activityId, Class<?> cla) {

		ViewFlipper viewFlipper = null;
		// A null group or class returns silently without changing any view.
		if (context == null || cla == null)
			return;
		try {
			viewFlipper = (ViewFlipper) context.findViewById(viewfipperId);

			if (viewFlipper != null) {
				viewFlipper.removeAllViews();
				Intent intent = new Intent(context, cla);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A null activityId is mapped to an empty string, so the local activity manager
				// always gets a key.
				Window window = context.getLocalActivityManager()
						.startActivity(activityId == null ? "" : activityId,
								intent);

				View view = window.getDecorView();

				viewFlipper.addView(view);
			}
		} catch (Exception e) {
			// On any failure the flipper is left empty rather than half-filled.
			if (viewFlipper != null)
				viewFlipper.removeAllViews();
			e.printStackTrace();
			Log.i("ActivitySwitch", String.valueOf(e.getMessage()));
		}
	}
}

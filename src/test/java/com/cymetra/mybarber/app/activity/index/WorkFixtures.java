package com.cymetra.mybarber.app.activity.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.app.network.model.WorkInfo;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import barberweb.Account;
import barberweb.BarberServer;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkImage;

/** Shared by the works screens' tests: works made directly in the server state, and a user's pull and tap. */
public final class WorkFixtures {
	private WorkFixtures() {
	}

	/** A work of the barber, of hair type type, published at time, with these images (the first is the cover). */
	public static Work work(Account barber, int type, long time, String... imageIds) {
		ServerState state = BarberServer.get().getState();
		Work work = new Work();
		work.workId = ++state.lastWorkId;
		work.accountId = barber.id;
		work.workType = type;
		work.publishDate = time;
		for (String imageId : imageIds) {
			WorkImage image = new WorkImage();
			image.imageId = imageId;
			image.publishTime = time;
			image.workId = work.workId;
			image.accountId = barber.id;
			work.images.add(image);
		}
		state.works.put(work.workId, work);
		return work;
	}

	/** The work as a grid hands it to ViewWorkActivity2. */
	public static WorkInfo info(Work work, String nickName) {
		WorkInfo info = new WorkInfo();
		info.setWorkId(work.workId);
		info.setAccountId(work.accountId);
		info.setNickName(nickName);
		info.setImageId(work.images.get(0).imageId);
		return info;
	}

	/** The works a grid of PullToRefreshGridViewAdapter shows (its getItem answers only the position). */
	public static List<WorkInfo> shown(GridView grid) {
		List<WorkInfo> works = new ArrayList<WorkInfo>();
		List<?> list = ReflectionHelpers.getField(grid.getAdapter(), "list");
		for (int i = 0; i < list.size(); i++) {
			works.add((WorkInfo) list.get(i));
		}
		return works;
	}

	/** A finger drag down (fromTop) or up over the view, then let go. */
	public static void pull(View view, boolean fromTop) {
		shadowOf(Looper.getMainLooper()).idle();
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float to = y + (fromTop ? 200 : -200);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, (y + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** Taps the shown view with this text. */
	public static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

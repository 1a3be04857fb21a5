/*
 * Builds Work objects straight into the server state and reads back what a works grid shows.
 * work() numbers each work from the state's counter and fills in its images. info() turns a work
 * into the WorkInfo extra for ViewWorkActivity2, and shown() reads the grid adapter's rows by
 * reflection.
 */
package com.cymetra.mybarber.app.activity.index;

import android.widget.GridView;

import com.cymetra.mybarber.app.network.model.WorkInfo;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import barberweb.Account;
import barberweb.BarberServer;
import barberweb.ServerState;
import barberweb.Work;
import barberweb.WorkImage;

/** Shared by the works screens' tests: works made directly in the server state, and what a grid shows of them. */
public final class WorkFixtures {
	private WorkFixtures() {
	}

	/** A work of the barber, of hair type type, published at time, with these images (the first is the cover). */
	public static Work work(Account barber, int type, long time, String... imageIds) {
		// Writes into whatever state BarberServer.get() holds, so callers create the test's server
		// first, as every setUp does.
		ServerState state = BarberServer.get().getState();
		Work work = new Work();
		// Pre-increment: with lastWorkId at 0 the first work gets id 1 and the counter stays in
		// step.
		work.workId = ++state.lastWorkId;
		work.accountId = barber.id;
		work.workType = type;
		work.publishDate = time;
		for (String imageId : imageIds) {
			WorkImage image = new WorkImage();
			image.imageId = imageId;
			// Every image shares the work's time, id and owner.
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
		// With no image ids the work has no images and get(0) throws.
		info.setImageId(work.images.get(0).imageId);
		return info;
	}

	/** The works a grid of PullToRefreshGridViewAdapter shows (its getItem answers only the position). */
	public static List<WorkInfo> shown(GridView grid) {
		List<WorkInfo> works = new ArrayList<WorkInfo>();
		// Reads the adapter's private list field; a row that is not a WorkInfo makes the cast
		// throw.
		List<?> list = ReflectionHelpers.getField(grid.getAdapter(), "list");
		for (int i = 0; i < list.size(); i++) {
			works.add((WorkInfo) list.get(i));
		}
		return works;
	}
}

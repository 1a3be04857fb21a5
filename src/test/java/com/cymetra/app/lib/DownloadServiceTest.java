/*
 * Robolectric checks of how the lib's DownloadService starts and of TaskUtils' asynchronous
 * callable call; each waits on the main looper for the outcome.
 */
package com.cymetra.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lib's DownloadService: started with "flag", it asks the server (28) behind a progress dialog; TaskUtils' callable form. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void aStartChecksTheVersionWithItsDialog() {
		TestSupport.server();
		Intent start = new Intent().putExtra("flag", true);
		// startCommand(0, 1) runs onStartCommand with the flag intent, no flags and start id 1;
		// the progress dialog is already up when it returns.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在检查新版本", shadowOf(checking).getMessage().toString());
		// dismissed once the reply of 28 is in
		TestSupport.waitFor(() -> !checking.isShowing());
	}

	@Test
	public void theCallableFormOfDoNetAsyncHandsItsResultToTheCallback() {
		// A one-element array, because the lambda may only capture effectively final locals.
		final String[] got = new String[1];
		TaskUtils.doNetAsync(Robolectric.buildActivity(Activity.class).setup().get(), "", "", () -> 42,
				(action, json) -> got[0] = json, false);
		TestSupport.waitFor(() -> got[0] != null);
		// The callable's 42 reaches the callback as the text "42".
		assertEquals("42", got[0]);
	}
}

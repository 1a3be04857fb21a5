/*
 * Checks AppVersionService as started by two screens. MoreSettingActivity's check shows a progress
 * dialog and toasts. MainTabActivity's check stays quiet unless ServerState.version is newer than
 * the app's 1.0. A screen only records the start, so started finds the AppVersionService intent
 * among the started services and runCheck builds and runs the service with it. The APK download
 * runs on an AsyncTask whose executor is swapped for a PausedExecutorService, so its progress
 * notification can be seen before runAll completes it.
 */
package com.cymetra.mybarber.app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.MoreSettingActivity;
import com.cymetra.mybarber.app.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import barberweb.ServerState;

/** The version check from the settings (with messages) and the main tabs (silent), the download and the install offer. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionServiceTest {
	private ServerState state;
	private Context app;

	@Before
	public void setUp() {
		state = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** The start of AppVersionService that the screen asked for. */
	private static Intent started(Activity screen) {
		// The screen must have started AppVersionService. Other starts are skipped, and once the
		// queue is empty getNextStartedService returns null and the loop fails on it.
		Intent start = shadowOf(screen).getNextStartedService();
		while (!start.getComponent().getClassName().equals(AppVersionService.class.getName())) {
			start = shadowOf(screen).getNextStartedService();
		}
		return start;
	}

	/** Runs the AppVersionService that the screen started. */
	private static void runCheck(Activity screen) {
		// startCommand runs with flags 0 and start id 1.
		Robolectric.buildService(AppVersionService.class, started(screen)).create().startCommand(0, 1);
	}

	/** Taps 检查更新 in the settings. */
	private static MoreSettingActivity askFromSettings() {
		MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
		((View) settings.findViewById(R.id.version).getParent()).performClick();
		return settings;
	}

	private MoreSettingActivity checkFromSettings() {
		MoreSettingActivity settings = askFromSettings();
		runCheck(settings);
		return settings;
	}

	private static AlertDialog offer() {
		// ProgressDialog is itself an AlertDialog, so it is excluded in order to wait for the
		// offer dialog.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
	}

	private void newerVersion() {
		// Version code 2, named 1.1, is newer than the app's 1.0, as the offer text shows.
		state.version.versionCode = 2;
		state.version.versionName = "1.1";
		state.version.versionLog = "新增发型资讯分享";
	}

	@Test
	public void theSettingsCheckSaysCheckingThenLatest() {
		ProgressDialog checking;
		// the server answers once the dialog is seen
		synchronized (state) {
			// Inside this block anything else that synchronizes on state waits, so the checking
			// dialog can be read before the reply arrives.
			checkFromSettings();
			checking = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(checking.isShowing());
			assertEquals("检查新版本。。。", shadowOf(checking).getMessage().toString());
		}
		TestSupport.waitFor(() -> "当前版本为最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The reply dismisses the checking dialog.
		assertFalse(checking.isShowing());
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedWithItsProgressAndOfferedForInstall() throws Exception {
		newerVersion();
		state.apk = new byte[50000];
		// 50000 bytes with the last one set, so a copy cut short would not match.
		state.apk[49999] = 7;
		PausedExecutorService download = new PausedExecutorService();
		// From here AsyncTasks queue on download and run only at runAll.
		ShadowPausedAsyncTask.overrideExecutor(download);
		MoreSettingActivity settings = checkFromSettings();
		AlertDialog offer = offer();
		assertEquals("当前版本为1.0，检测到最新版本1.1，是否下载升级？", text(offer, R.id.versionInfo));
		assertEquals("新增发型资讯分享", text(offer, R.id.versionLog));

		// With storage removed, OK only warns and the offer stays open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		offer.getWindow().findViewById(R.id.btnOk).performClick();
		assertEquals("请插入存储卡后下载", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		offer.getWindow().findViewById(R.id.btnOk).performClick();
		assertFalse(offer.isShowing());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(manager).getNotification(DownloadApkUtil.notificationId);
		// The notification's RemoteViews are applied to a FrameLayout parent so their views can be
		// read; progress starts at 0.
		View shown = progress.contentView.apply(app, new FrameLayout(app));
		assertEquals("MyBarber", ((TextView) shown.findViewById(R.id.app_name)).getText().toString());
		assertEquals(0, ((ProgressBar) shown.findViewById(R.id.progress)).getProgress());

		download.runAll();
		// On success the progress notification is removed, the file matches the served bytes, and
		// the settings screen starts SetupAppActivity.
		assertNull(shadowOf(manager).getNotification(DownloadApkUtil.notificationId));
		assertArrayEquals(state.apk, Files.readAllBytes(new File(DownloadApkUtil.apkPath).toPath()));
		Intent setup = shadowOf(settings).getNextStartedActivity();
		assertEquals(SetupAppActivity.class.getName(), setup.getComponent().getClassName());

		SetupAppActivity install = Robolectric.buildActivity(SetupAppActivity.class, setup).setup().get();
		assertEquals("新版本下载成功，请点击安装按钮进行安装。", ((TextView) install.findViewById(R.id.versionInfo)).getText().toString());
		// Install opens the APK with ACTION_VIEW and the package-archive type, then finishes.
		install.findViewById(R.id.btnOk).performClick();
		Intent view = shadowOf(install).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		assertEquals(new File(DownloadApkUtil.apkPath).getAbsoluteFile(), new File(view.getData().getPath()).getAbsoluteFile());
		assertTrue(install.isFinishing());
	}

	@Test
	public void aDownloadThatCannotBeSavedEndsItsProgressAsFailed() {
		newerVersion();
		PausedExecutorService download = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(download);
		checkFromSettings();
		// a folder stands where the APK goes
		File apk = new File(DownloadApkUtil.apkPath);
		apk.delete();
		assertTrue(apk.mkdirs());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			offer().getWindow().findViewById(R.id.btnOk).performClick();
			download.runAll();
		} finally {
			apk.delete();
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The failed download leaves its notification up but no longer ongoing.
		assertEquals(0, shadowOf(manager).getNotification(DownloadApkUtil.notificationId).flags & Notification.FLAG_ONGOING_EVENT);
	}

	private int[] countReplies() {
		final int[] replies = new int[1];
		// Counts every 37zx reply. The receiver stays registered for the rest of the test.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies[0]++;
			}
		}, new IntentFilter("37zx"));
		return replies;
	}

	@Test
	public void theMainTabsCheckSilentlyAndOfferOnlyANewerVersion() {
		final int[] replies = countReplies();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		runCheck(main);
		// The silent check gets its reply but shows neither a toast nor a dialog.
		TestSupport.waitFor(() -> replies[0] == 1);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		newerVersion();
		// A new MainTabActivity is built because the first one's start was already taken.
		runCheck(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		assertEquals("当前版本为1.0，检测到最新版本1.1，是否下载升级？", text(offer(), R.id.versionInfo));
	}

	@Test
	public void aSettingsCheckWhileTheTabsStartedServiceRunsIsAnsweredOnce() {
		final int[] replies = countReplies();
		Intent fromTabs = started(Robolectric.buildActivity(MainTabActivity.class).setup().get());
		// The service started by the tabs stays alive and is reused for the settings check.
		ServiceController<AppVersionService> service = Robolectric.buildService(AppVersionService.class, fromTabs).create().startCommand(0, 1);
		TestSupport.waitFor(() -> replies[0] == 1);
		// The settings start reaches the same service as start id 2, so it must answer a second
		// time.
		service.withIntent(started(askFromSettings())).startCommand(0, 2);
		TestSupport.waitFor(() -> replies[0] == 2);
		// Idling the main looper lets any posted toast appear, so the count of one is final.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}

/*
 * Drives the app's push-related entry points through Robolectric and checks each outcome through
 * shadows: an activity built from an alert intent, broadcasts sent to the application's receivers,
 * and a push service that is created and then destroyed. Every broadcast is followed by idling the
 * main looper, because sendBroadcast only queues delivery there and the receivers would not yet
 * have run. The polling test finds its thread by inspecting stacks and compares the result against
 * a snapshot taken before the service exists.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

import com.cymetra.app.lib.activity.JPushTextActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.cymetra.mybarber.app.service.BarberPushService;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push and the app's receivers: a pushed text shown, the WeChat app id registered, the request service started, the push poller ended with its service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aPushedTextIsShown() {
		Intent pushed = new Intent().putExtra(JPushInterface.EXTRA_ALERT, "您预约的发型师已确认");
		// setup() runs create, start and resume, so the text view is filled from the intent's
		// alert extra before it is read.
		JPushTextActivity activity = Robolectric.buildActivity(JPushTextActivity.class, pushed).setup().get();
		assertEquals("您预约的发型师已确认", ((TextView) activity.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void weChatsRefreshBroadcastRegistersTheAppId() {
		WXAPIFactory.installForTest(true);
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}

	@Test
	public void bootStartsTheRequestService() {
		// the application's own start of the services is not the boot receiver's
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// After the clear, the first recorded start can only come from the boot receiver.
		assertEquals(HttpNetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * A thread counts as a poller while BarberPushService.run is on its stack; the set keeps a
	 * thread that has several such frames only once.
	 */
	private static Set<Thread> pushPollers() {
		Set<Thread> pollers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().equals(BarberPushService.class.getName()) && frame.getMethodName().equals("run")) {
					pollers.add(thread);
				}
			}
		}
		return pollers;
	}

	@Test
	public void aDestroyedPushServiceStopsItsPolling() throws InterruptedException {
		BarberApplication.isLogin = false;
		// This snapshot removes pollers still alive from earlier tests in the same JVM, so only
		// the new service's thread is picked.
		Set<Thread> before = pushPollers();
		ServiceController<BarberPushService> controller = Robolectric.buildService(BarberPushService.class).create();
		Thread poller = null;
		// Polls at most 100 times, 50 ms apart (about 5 s in all), waiting for a thread that was
		// not in the snapshot to appear after create.
		for (int i = 0; i < 100 && poller == null; i++) {
			Thread.sleep(50);
			Set<Thread> pollers = pushPollers();
			pollers.removeAll(before);
			poller = pollers.isEmpty() ? null : pollers.iterator().next();
		}
		assertNotNull(poller);
		controller.destroy();
		// If the thread outlives the 5 s join, isAlive stays true and the assertion fails.
		poller.join(5000);
		assertFalse(poller.isAlive());
	}
}

/*
 * Static helpers that the Robolectric screen tests call in a fixed order. server() comes first and
 * resets the backend, the static login fields and the request service. Next, account or logIn
 * seeds users, and click, type and pull drive the screens. The waits idle the main looper, because
 * replies arrive from HttpNetService's pool threads. The HttpNetService kept here is the only
 * state carried from one test to the next.
 */
package com.cymetra.mybarber;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import barberweb.Account;
import barberweb.BarberServer;
import barberweb.Reply;
import barberweb.ServerState;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.AccountInfo;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

/**
 * Shared by the screen tests: the backend replacement, the request service, the main looper, the login state, and the
 * user's taps, typing and pulls.
 */
public final class TestSupport {
	/**
	 * The service from the last server() call, kept so the next call can drain its pools.
	 */
	private static HttpNetService service;
	private TestSupport() {
	}

	/**
	 * A clean backend replacement, nobody logged in, embedded activities allowed, and HttpNetService running as the app's
	 * requests need it (Robolectric records startService but does not create the service).
	 */
	public static ServerState server() {
		// requests an earlier test left in the service's pools end first, so that no late reply
		// reaches this test's screens
		if (service != null) {
			for (String pool : new String[] { "mHighPool", "mNormalPool", "mLowPool" }) {
				// The pool fields are read by reflection under these names; a renamed field breaks
				// this.
				ExecutorService executor = ReflectionHelpers.getField(service, pool);
				executor.shutdown();
				try {
					// Waits up to 5 s per pool; the result is ignored, so a request still running
					// after that is left to finish.
					executor.awaitTermination(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
		BarberServer.get().reset();
		// Launching an embedded activity (LocalActivityManager) asks the SDK-sandbox check, which
		// Robolectric's package manager cannot answer; with its flag off the check is skipped.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// This is a static field, so the flag stays off for later tests as well.
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Static login state that a previous test may have filled; clearing it starts every test
		// logged out.
		BarberApplication.isLogin = false;
		BarberApplication.account = null;
		BarberApplication.password = null;
		BarberApplication.type = 0;
		BarberApplication.uid = null;
		BarberApplication.accountInfo = null;
		BarberApplication.mTencent = null;
		BarberApplication.geoCity = null;
		// Created after the reset, so its fresh pools serve only this test's requests.
		service = Robolectric.buildService(HttpNetService.class).create().get();
		return BarberServer.get().getState();
	}

	/** Waits, without running it, until a reply is posted to the main looper. */
	public static void waitForPosted() throws InterruptedException {
		// At most 100 rounds of 50 ms, about 5 s; on timeout it returns without failing.
		for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until the condition holds; replies come back from the request pool's threads. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
			// Idling runs replies already posted, and the sleep gives pool threads time to post
			// more; after about 5 s the final assert fails.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Makes an own account (password "secret1") on the server. */
	public static Account account(String name, int type) {
		ServerState state = BarberServer.get().getState();
		Account account = new Account();
		// Pre-increment, so the new id is one past the last one handed out, and it becomes the map
		// key.
		account.id = ++state.lastAccountId;
		account.account = name;
		account.password = "secret1";
		account.accountType = type;
		state.accounts.put(account.id, account);
		return account;
	}

	/** Makes an own account with this nick name. */
	public static Account account(String name, int type, String nickName) {
		Account account = account(name, type);
		account.nickName = nickName;
		return account;
	}

	/** Makes the account and logs the app in with it, as LoginActivity fills BarberApplication. */
	public static Account logIn(String name, int type) {
		Account account = account(name, type);
		BarberApplication.isLogin = true;
		BarberApplication.account = name;
		BarberApplication.password = account.password;
		BarberApplication.type = type;
		// uid is the id in decimal; for example, id 3 gives "3".
		BarberApplication.uid = String.valueOf(account.id);
		// Round-trips the server's own JSON of the account, so AccountInfo gets the same fields
		// the app would receive.
		BarberApplication.accountInfo = new Gson().fromJson(Reply.GSON.toJson(account), AccountInfo.class);
		return account;
	}

	/**
	 * Clicks the shown view with exactly this text (an EditText does not count), or the nearest view around it that has
	 * click listeners, as a user taps it.
	 */
	public static void click(Activity activity, String text) {
		// Searches depth-first in child order; the first matching view wins when several show the
		// same text.
		View view = showing(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// Climbs to the first ancestor with a click listener; if there is none, the topmost view
		// reached is clicked.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View showing(View view, String text) {
		if (view instanceof TextView && !(view instanceof EditText) && view.isShown()
				&& text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = showing(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the text into the EditText with this id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * A finger drag down (fromTop) or up over a pull-to-refresh view, then let go: 200 px from its middle, past the 48dp
	 * that PullToRefreshBase asks before it refreshes.
	 */
	public static void pull(View view, boolean fromTop) {
		// Settles pending main-looper work first, so the view has its size.
		shadowOf(Looper.getMainLooper()).idle();
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// For example, with height 600, y is 300 and a pull down goes to 500, moving through 400
		// and then 500 in 10 ms steps.
		float to = y + (fromTop ? 200 : -200);
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, (y + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, to, 0));
	}
}

package com.cymetra.mybarber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import android.os.Looper;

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

/** Shared by the screen tests: the backend replacement, the request service, the main looper and the login state. */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * A clean backend replacement, nobody logged in, embedded activities allowed, and HttpNetService running as the app's
	 * requests need it (Robolectric records startService but does not create the service).
	 */
	public static ServerState server() {
		BarberServer.get().reset();
		// Launching an embedded activity (LocalActivityManager) asks the SDK-sandbox check, which
		// Robolectric's package manager cannot answer; with its flag off the check is skipped.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		BarberApplication.isLogin = false;
		BarberApplication.account = null;
		BarberApplication.password = null;
		BarberApplication.type = 0;
		BarberApplication.uid = null;
		BarberApplication.accountInfo = null;
		BarberApplication.mTencent = null;
		Robolectric.buildService(HttpNetService.class).create();
		return BarberServer.get().getState();
	}

	/** Runs the main looper until the condition holds; replies come back from the request pool's threads. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100; i++) {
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
		account.id = ++state.lastAccountId;
		account.account = name;
		account.password = "secret1";
		account.accountType = type;
		state.accounts.put(account.id, account);
		return account;
	}

	/** Makes the account and logs the app in with it, as LoginActivity fills BarberApplication. */
	public static Account logIn(String name, int type) {
		Account account = account(name, type);
		BarberApplication.isLogin = true;
		BarberApplication.account = name;
		BarberApplication.password = account.password;
		BarberApplication.type = type;
		BarberApplication.uid = String.valueOf(account.id);
		BarberApplication.accountInfo = new Gson().fromJson(Reply.GSON.toJson(account), AccountInfo.class);
		return account;
	}
}

/*
 * Logs out from the person tab after two kinds of login and checks what is cleared. logOut opens
 * PersonActivity2, confirms in the dialog and runs the main looper past the delay. It then checks
 * the in-memory login, the auto_login preference, the JPush alias and the tab's logged-out views.
 * The first test uses the tab's button to reach LoginActivity. The second starts from
 * LoadingActivity with a stored QQ session and checks that the three QQ preferences are emptied.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import barberweb.Account;

/** Logging out on the person tab (PersonActivity2 logOrchange), after a login and after a QQ auto-login. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
	/**
	 * Application context used for the shared preferences.
	 */
	private Context app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** Confirms "注销" in the dialog of logOrchange and lets the delayed log out run. */
	private Activity logOut() {
		Activity person = Robolectric.buildActivity(PersonActivity2.class).setup().get();
		TextView button = (TextView) person.findViewById(R.id.loginOrChange);
		assertEquals("退出", button.getText().toString());
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that confirms; the log out itself then runs on the main
		// looper.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// idle runs the posted work; idleFor then advances the clock 1000 ms so delayed work
		// posted by the log out runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(BarberApplication.isLogin);
		assertNull(BarberApplication.accountInfo);
		assertFalse(SharedPreferencesUtils.getBoolean(app, "auto_login"));
		assertEquals("登陆", button.getText().toString());
		assertEquals(View.VISIBLE, person.findViewById(R.id.unlogin).getVisibility());
		assertEquals(View.GONE, person.findViewById(R.id.login).getVisibility());
		// An empty alias shows the push alias was reset by the log out.
		assertEquals("", JPushInterface.alias);
		return person;
	}

	@Test
	public void logOutShowsTheTabLoggedOutAndItsButtonLogsInAgain() {
		TestSupport.logIn("13800000009", 0);
		// auto_login is set beforehand so the check in logOut proves the log out cleared it.
		SharedPreferencesUtils.putBoolean(app, "auto_login", true);
		SharedPreferencesUtils.putInt(app, "login_source", 0);
		Activity person = logOut();
		person.findViewById(R.id.loginOrChange).performClick();
		Intent login = shadowOf(person).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default -1 makes the check fail if no flag is sent; the tab sends 0, unlike the
		// guide's 1.
		assertEquals(0, login.getIntExtra("flag", -1));
	}

	@Test
	public void aQqAccountLoggedInAtStartLogsOutAndForgetsTheQqSession() {
		// source 2 and no password make this a QQ account, matching login_source 2 and the qq_
		// preferences set below.
		Account account = TestSupport.account("qq3001", 0);
		account.source = 2;
		account.password = null;
		// The stored version equal to MyUtil.getVersion, with first_use and auto_login set, is the
		// start from which LoadingActivity logs in; the test then waits for isLogin.
		SharedPreferencesUtils.putInt(app, SharedPreferencesUtils.CurrentVersionCode, MyUtil.getVersion(app));
		SharedPreferencesUtils.putBoolean(app, "first_use", true);
		SharedPreferencesUtils.putBoolean(app, "auto_login", true);
		SharedPreferencesUtils.putString(app, "login_account", "qq3001");
		SharedPreferencesUtils.putInt(app, "login_source", 2);
		SharedPreferencesUtils.putString(app, "qq_open_id", "qq3001");
		SharedPreferencesUtils.putString(app, "qq_access_token", "token3");
		SharedPreferencesUtils.putString(app, "qq_expires_in", "7776000");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		TestSupport.waitFor(() -> BarberApplication.isLogin);
		assertNotNull(BarberApplication.mTencent);

		logOut();
		assertEquals("", SharedPreferencesUtils.getString(app, "qq_open_id"));
		assertEquals("", SharedPreferencesUtils.getString(app, "qq_access_token"));
		assertEquals("", SharedPreferencesUtils.getString(app, "qq_expires_in"));
	}
}

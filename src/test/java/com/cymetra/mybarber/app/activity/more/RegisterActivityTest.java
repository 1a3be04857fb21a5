/*
 * Drives RegisterActivity through Robolectric against the server data that TestSupport.server()
 * returns. Each test types into the form, clicks views by their text and waits for the
 * asynchronous answer. It then checks the stored account, the static login fields of
 * BarberApplication, the saved login preferences and the next started activity. The "flag" extra
 * given to open decides where a finished registration leads: 1 leads to MainTabActivity, and 0 for
 * a barber leads to BarberInfoActivity2. The last test holds the state's lock so that the answer
 * is still pending while the screen is paused and stopped.
 */
package com.cymetra.mybarber.app.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.ServerState;

/** Registering an own account (RegisterActivity, action 3) and reading the terms (PolicyActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * Server data taken in setUp; the tests look up the registered accounts in it and count its
	 * accounts.
	 */
	private ServerState state;
	private Context app;

	@Before
	public void setUp() {
		// Runs before each test, so every test reads the state that TestSupport.server() hands
		// back at that moment.
		state = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views can be typed into
	 * right away; the intent carries the flag the screen branches on.
	 */
	private Activity open(int flag) {
		return Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("flag", flag)).setup().get();
	}

	/**
	 * Overwrites all three fields each time, which lets the form-check test change one entry
	 * between clicks.
	 */
	private void fill(Activity register, String account, String password, String nickName) {
		TestSupport.type(register, R.id.register_account, account);
		TestSupport.type(register, R.id.register_pass, password);
		TestSupport.type(register, R.id.nickName, nickName);
	}

	@Test
	public void aCustomerFromTheFirstGuideRegistersGoesToTheTabsAndLogsInWithTheAccount() {
		// Flag 1: the test expects a finished customer registration to start MainTabActivity.
		Activity register = open(1);
		// The terms link starts PolicyActivity; the test builds that activity from the captured
		// intent to check its title.
		TestSupport.click(register, "《使用条款和隐私政策》");
		Intent policy = shadowOf(register).getNextStartedActivity();
		assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
		Activity terms = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
		assertEquals("使用条款和隐私政策", ((TextView) terms.findViewById(R.id.title)).getText().toString());

		fill(register, "13900000001", "abcdef", "小王");
		// Picking this option is what makes the stored sex 0 below; the barber test picks no sex
		// and stores 1.
		TestSupport.click(register, "女");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		TestSupport.click(register, "免费注册");
		// The registration answer comes back off the calling thread, so the test polls until the
		// screen finishes before it asserts anything.
		TestSupport.waitFor(() -> register.isFinishing());

		assertEquals("注册成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Account account = state.findAccount("13900000001");
		assertEquals("小王", account.nickName);
		assertEquals(0, account.sex);
		// No barber option was clicked, so the server keeps account type 0.
		assertEquals(0, account.accountType);
		assertTrue(BarberApplication.isLogin);
		assertEquals(String.valueOf(account.id), BarberApplication.uid);
		assertEquals("13900000001", SharedPreferencesUtils.getString(app, "login_account"));
		assertEquals("abcdef", SharedPreferencesUtils.getString(app, "login_password"));
		// Registration stores the account and password but leaves auto_login false.
		assertFalse(SharedPreferencesUtils.getBoolean(app, "auto_login"));

		// action 1 checks the account that 3 made
		BarberApplication.isLogin = false;
		// Built without an intent; the next line shows that its account field already holds the
		// account just registered.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900000001", ((TextView) login.findViewById(R.id.alogin_account)).getText().toString());
		TestSupport.type(login, R.id.alogin_pass, "abcdef");
		TestSupport.click(login, "登录");
		// isLogin was cleared just above, so this wait passes only once the login answer sets it
		// again.
		TestSupport.waitFor(() -> BarberApplication.isLogin);
		assertEquals("小王", BarberApplication.accountInfo.getNickName());
	}

	@Test
	public void aBarberFromTheLoginScreenGoesOnToHisBarberInfo() {
		// Flag 0 with the barber option: the next screen is BarberInfoActivity2, which gets flag 0
		// passed on.
		Activity register = open(0);
		TestSupport.click(register, "发型师");
		fill(register, "13900000002", "abcdef", "Tony");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		TestSupport.click(register, "免费注册");
		TestSupport.waitFor(() -> register.isFinishing());

		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(BarberInfoActivity2.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail instead of reading as 0.
		assertEquals(0, next.getIntExtra("flag", -1));
		assertEquals(1, state.findAccount("13900000002").accountType);
		assertEquals(1, state.findAccount("13900000002").sex);
		assertEquals(1, BarberApplication.type);
	}

	@Test
	public void theFormsChecksHoldAndATakenAccountShowsTheServersReason() {
		// Creates the account beforehand so that the server refuses the same account below.
		TestSupport.account("13900000003", 0);
		Activity register = open(0);
		// A three-character password is refused by the form; the later empty nickname is refused
		// too, while six characters with a nickname go through.
		fill(register, "13900000003", "abc", "小李");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		TestSupport.click(register, "免费注册");
		fill(register, "13900000003", "abcdef", "");
		TestSupport.click(register, "免费注册");
		// only shakes: no Toast, and nothing sent (the progress dialog comes with a request)
		assertNull(ShadowToast.getTextOfLatestToast());
		// No progress dialog means no request went out for either refused entry.
		assertNull(ShadowDialog.getLatestDialog());

		fill(register, "13900000003", "abcdef", "小李");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(false);
		TestSupport.click(register, "免费注册");
		assertEquals("请查看用户协议，同意协议方可注册。", ShadowToast.getTextOfLatestToast());

		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		TestSupport.click(register, "免费注册");
		// A Toast was already shown above, so the latest text is never null when startsWith is
		// called on it.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("注册失败"));
		assertEquals("注册失败。\n失败原因：该帐号已被注册。", ShadowToast.getTextOfLatestToast());
		// Only the account created at the start exists, so the refused registration added none.
		assertEquals(1, state.accounts.size());
		assertFalse(BarberApplication.isLogin);
		assertFalse(register.isFinishing());
	}

	@Test
	public void anAccountRegisteredWhileAwayGoesOnOnReturn() {
		// Built without a flag extra; the test only checks that the login state is set.
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		Activity register = controller.get();
		fill(register, "13900000004", "abcdef", "小张");
		((CheckBox) register.findViewById(R.id.checkBox)).setChecked(true);
		// The click and the pause/stop both happen while this thread holds state's lock, so any
		// server work that locks state can finish only after the screen has stopped.
		synchronized (state) {
			TestSupport.click(register, "免费注册");
			controller.pause().stop();
		}
		// The screen still finishes and logs in even though the answer arrived while it was
		// stopped.
		TestSupport.waitFor(register::isFinishing);
		assertTrue(BarberApplication.isLogin);
		assertEquals("注册成功。", ShadowToast.getTextOfLatestToast());
	}
}

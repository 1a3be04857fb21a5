/*
 * Tests LoginActivity and the Weibo sign-up in ThirdPartRegActivity against a fresh server state.
 * ShareSDK is signed out before and after each test so no Weibo user leaks between tests. An
 * own-account login must fill BarberApplication's fields, the saved preferences and the push alias
 * and tags before opening the tabs. Empty fields and a wrong password must keep the screen open. A
 * Weibo user unknown to the server is sent to ThirdPartRegActivity, registers as a customer, and
 * can then log in with Weibo. The last test stops that registration screen before its reply
 * arrives.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.ServerState;

/** Logging in with an own account and with Weibo (then finishing the sign-up in ThirdPartRegActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private ServerState state;
	private Context app;

	@Before
	public void setUp() {
		state = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// Passing null for the user leaves Weibo with no signed-in user, which the first Weibo
		// click relies on.
		ShareSDK.signInForTest(SinaWeibo.NAME, null, null, null);
	}

	@After
	public void tearDown() {
		ShareSDK.signInForTest(SinaWeibo.NAME, null, null, null);
	}

	private Activity open(int flag) {
		// The flag extra is passed as given; the tests use 0 and 1.
		return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flag", flag)).setup().get();
	}

	@Test
	public void ownAccountLogsInFillsTheAppAndGoesOnToTheTabs() {
		Account account = TestSupport.account("13800000001", 1);
		account.sex = 1;
		Activity login = open(1);
		TestSupport.type(login, R.id.alogin_account, "13800000001");
		TestSupport.type(login, R.id.alogin_pass, "secret1");
		TestSupport.click(login, "登录");
		// Both waits are needed: the login flag is set before the screen finishes.
		TestSupport.waitFor(() -> BarberApplication.isLogin);
		TestSupport.waitFor(() -> login.isFinishing());

		assertEquals("登录成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000001", BarberApplication.account);
		assertEquals(String.valueOf(account.id), BarberApplication.uid);
		assertEquals(1, BarberApplication.type);
		assertEquals("secret1", BarberApplication.password);
		assertEquals("13800000001", SharedPreferencesUtils.getString(app, "login_account"));
		assertEquals("secret1", SharedPreferencesUtils.getString(app, "login_password"));
		// The saved user type is the account's type, 1 here, and login_source 0 marks an
		// own-account login.
		assertEquals(1, SharedPreferencesUtils.getInt(app, "user_type"));
		assertEquals(0, SharedPreferencesUtils.getInt(app, "login_source"));
		assertTrue(SharedPreferencesUtils.getBoolean(app, "auto_login"));
		// the push alias and tags are set after the reply, on the request thread
		TestSupport.waitFor(() -> String.valueOf(account.id).equals(JPushInterface.alias));
		assertTrue(JPushInterface.tags.contains("13800000001"));
		assertTrue(JPushInterface.tags.contains("accounttype1"));
		assertTrue(JPushInterface.tags.contains("sex1"));
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersReason() {
		TestSupport.account("13800000001", 0);
		Activity login = open(0);
		TestSupport.click(login, "登录");
		// Each empty field is caught on the screen with its own toast, account first and then
		// password.
		assertEquals("请输入注册手机号。", ShadowToast.getTextOfLatestToast());
		TestSupport.type(login, R.id.alogin_account, "13800000001");
		TestSupport.click(login, "登录");
		assertEquals("请输入密码。", ShadowToast.getTextOfLatestToast());

		TestSupport.type(login, R.id.alogin_pass, "wrong1");
		TestSupport.click(login, "登录");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		// The server's reason is appended to the failure text after a line break.
		assertEquals("登录失败。\n失败原因：密码错误。", ShadowToast.getTextOfLatestToast());
		assertFalse(BarberApplication.isLogin);
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void weiboWithoutUserStaysAndAnUnknownWeiboUserRegistersAsCustomer() {
		Activity login = open(0);
		TestSupport.click(login, "新浪微博");
		shadowOf(Looper.getMainLooper()).idle();
		// With no Weibo user the click leaves the screen open and starts nothing.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		ShareSDK.signInForTest(SinaWeibo.NAME, "wb1001", "微博用户", "f");
		TestSupport.click(login, "新浪微博");
		TestSupport.waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ThirdPartRegActivity.class.getName(), next.getComponent().getClassName());
		// login_source 1 marks a Weibo login and is saved before the sign-up screen opens.
		assertEquals(1, SharedPreferencesUtils.getInt(app, "login_source"));
		assertEquals("wb1001", next.getStringExtra("uid"));

		Activity reg = Robolectric.buildActivity(ThirdPartRegActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微博用户", ((EditText) reg.findViewById(R.id.nickName)).getText().toString());
		// The Weibo gender f selects the woman button, and the account is stored with sex 0.
		assertTrue(((RadioButton) reg.findViewById(R.id.r_rb_woman)).isChecked());
		TestSupport.click(reg, "我是顾客");
		TestSupport.waitFor(() -> reg.isFinishing());

		assertEquals("注册成功。", ShadowToast.getTextOfLatestToast());
		Intent tabs = shadowOf(reg).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
		// The tabs are opened with flag 3 after sign-up.
		assertEquals(3, tabs.getIntExtra("flag", 0));
		Account account = state.findAccount("wb1001");
		assertEquals("微博用户", account.nickName);
		assertEquals(0, account.sex);
		assertEquals(0, account.accountType);
		assertTrue(BarberApplication.isLogin);
		assertEquals("wb1001", BarberApplication.account);
		assertEquals("wb1001", SharedPreferencesUtils.getString(app, "login_account"));

		// the registered Weibo account now logs in
		BarberApplication.isLogin = false;
		Activity again = open(0);
		TestSupport.click(again, "新浪微博");
		TestSupport.waitFor(() -> BarberApplication.isLogin);
		// The second login resolves wb1001 to the account just registered.
		assertEquals(String.valueOf(account.id), BarberApplication.uid);
	}

	@Test
	public void aWeiboAccountRegisteredWhileAwayGoesOnOnReturn() {
		ShareSDK.signInForTest(SinaWeibo.NAME, "wb1002", "微博用户", "m");
		// Set by hand because the sign-up screen is built without LoginActivity, which would have
		// saved it.
		SharedPreferencesUtils.putInt(app, "login_source", 1);
		ActivityController<ThirdPartRegActivity> controller = Robolectric.buildActivity(ThirdPartRegActivity.class).setup();
		Activity reg = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		// The click and the stop happen while the test holds the state's monitor; once released,
		// the screen must still finish and log the new account in.
		synchronized (state) {
			TestSupport.click(reg, "我是顾客");
			controller.pause().stop();
		}
		TestSupport.waitFor(reg::isFinishing);
		assertTrue(BarberApplication.isLogin);
		assertEquals("wb1002", state.findAccount("wb1002").account);
	}
}

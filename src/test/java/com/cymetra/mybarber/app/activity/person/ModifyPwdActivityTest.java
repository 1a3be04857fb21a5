/*
 * Covers the password-change screen end to end against the test server. setUp logs in and stores a
 * known password in SharedPreferences. submit then drives a fresh screen through its three fields
 * and the save button. Success must update the in-memory password, the stored preference and the
 * server account, which is proven by logging in again. A mismatch or a wrong old password must
 * leave all three untouched.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;

/** Changing the password (ModifyPwdActivity, action 57): the stored password follows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {
	private Context app;
	private Account account;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		account = TestSupport.logIn("13800000006", 0);
		// The stored login password starts as secret1, so the tests can see whether a change
		// replaced it or left it alone.
		SharedPreferencesUtils.putString(app, "login_password", "secret1");
	}

	/**
	 * Builds a new screen on every call, types the three fields and taps save. It returns without
	 * waiting, so each caller decides what to wait for.
	 */
	private Activity submit(String oldPass, String newPass, String repeatPass) {
		Activity modify = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
		TestSupport.type(modify, R.id.oldPass, oldPass);
		TestSupport.type(modify, R.id.newPass, newPass);
		TestSupport.type(modify, R.id.repeatPass, repeatPass);
		TestSupport.click(modify, "保存");
		return modify;
	}

	@Test
	public void theNewPasswordIsSavedAndIsTheOneLoginAccepts() {
		Activity modify = submit("secret1", "newpass1", "newpass1");
		TestSupport.waitFor(() -> modify.isFinishing());
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", BarberApplication.password);
		assertEquals("newpass1", SharedPreferencesUtils.getString(app, "login_password"));

		// Clearing isLogin lets LoginActivity log in afresh. The old password must then fail and
		// the new one succeed, which shows the server's account changed and not just the local
		// copies.
		BarberApplication.isLogin = false;
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.type(login, R.id.alogin_account, "13800000006");
		TestSupport.type(login, R.id.alogin_pass, "secret1");
		TestSupport.click(login, "登录");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		TestSupport.type(login, R.id.alogin_pass, "newpass1");
		TestSupport.click(login, "登录");
		TestSupport.waitFor(() -> BarberApplication.isLogin);
	}

	@Test
	public void aScreenLeftAndReopenedAnswersTheChangeOnce() {
		ActivityController<ModifyPwdActivity> controller = Robolectric.buildActivity(ModifyPwdActivity.class).setup();
		// A pause and resume before saving must not make the screen answer the change twice.
		controller.pause().resume();
		Activity modify = controller.get();
		TestSupport.type(modify, R.id.oldPass, "secret1");
		TestSupport.type(modify, R.id.newPass, "newpass1");
		TestSupport.type(modify, R.id.repeatPass, "newpass1");
		TestSupport.click(modify, "保存");
		TestSupport.waitFor(() -> modify.isFinishing());
		// Idling the main looper runs anything still posted after finish, so a duplicate toast
		// would be counted in the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aMismatchSendsNothingAndAWrongOldPasswordKeepsTheStoredOne() {
		// Differing new and repeat passwords are rejected locally: a toast appears and no dialog,
		// so nothing was sent.
		submit("secret1", "newpass1", "newpass2");
		assertEquals("两次输入的密码不一致，请重新输入。", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		Activity modify = submit("wrong11", "newpass1", "newpass1");
		// A wrong old password is refused by the server. The failure toast carries the server's
		// reason, and the screen stays open.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("修改不成功"));
		assertEquals("修改不成功，原因：\n原密码错误。", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		assertEquals("secret1", BarberApplication.password);
		assertEquals("secret1", SharedPreferencesUtils.getString(app, "login_password"));
		assertEquals("secret1", account.password);
	}
}

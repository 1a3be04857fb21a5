/*
 * Runs FirstGuideActivity through its role choice and sign-in paths and checks where each leads
 * and what it stores. The role buttons write user_type (2 for the shop manager, 1 for the stylist)
 * into shared preferences. Register, log in, QQ or Weibo then start the next screen and finish the
 * guide. QQ and Weibo users come from Tencent.signInForTest and ShareSDK.signInForTest. The QQ
 * test also completes ThirdPartRegActivity, checks the new account in ServerState and logs in
 * again with the stored session.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.more.RegisterActivity;
import com.cymetra.mybarber.app.activity.more.ThirdPartRegActivity;
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.tencent.tauth.Tencent;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.ServerState;

/** The first guide: choosing a role, register or log in, "just look", and QQ sign-in through ThirdPartRegActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstGuideActivityTest {
	/**
	 * Server state from TestSupport, read back to check the account that QQ registration creates.
	 */
	private ServerState state;
	private Context app;

	@Before
	public void setUp() {
		state = TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// These sign-ins are static; null values mean no signed-in user, so each test starts
		// without one and, through tearDown, leaves none for the next.
		Tencent.signInForTest(null, null, null, null, null);
		ShareSDK.signInForTest(SinaWeibo.NAME, null, null, null);
	}

	@After
	public void tearDown() {
		Tencent.signInForTest(null, null, null, null, null);
		ShareSDK.signInForTest(SinaWeibo.NAME, null, null, null);
	}

	private Activity guide() {
		return Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
	}

	/**
	 * Class name of the screen the activity started last; fails with a NullPointerException when
	 * it started none.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aRoleLeadsToRegisterOrLogInAndJustLookLeadsToTheTabs() {
		Activity guide = guide();
		TestSupport.click(guide, "我是店长");
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layoutManager).getVisibility());
		assertEquals(View.GONE, guide.findViewById(R.id.layoutCheck).getVisibility());
		assertEquals(2, SharedPreferencesUtils.getInt(app, "user_type"));
		TestSupport.click(guide, "继续");
		assertEquals(View.VISIBLE, guide.findViewById(R.id.layoutRegister).getVisibility());
		TestSupport.click(guide, "注册");
		Intent register = shadowOf(guide).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		// flag 1 is what register, login and ThirdPartRegActivity all receive from the guide,
		// while LogOutTest sees flag 0 when LoginActivity is started from the person tab.
		assertEquals(1, register.getIntExtra("flag", 0));
		assertTrue(guide.isFinishing());

		guide = guide();
		TestSupport.click(guide, "我是发型师");
		assertEquals(1, SharedPreferencesUtils.getInt(app, "user_type"));
		TestSupport.click(guide, "登录");
		Intent login = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("flag", 0));

		guide = guide();
		TestSupport.click(guide, "随便看看");
		assertEquals(UserFirstLoginActivity.class.getName(), next(guide));
		Activity look = Robolectric.buildActivity(UserFirstLoginActivity.class).setup().get();
		TestSupport.click(look, "进入首页");
		assertEquals(MainTabActivity.class.getName(), next(look));
		// first_use is true once the tabs are entered; the Weibo test shows a third-party sign-in
		// sets it as well.
		assertTrue(SharedPreferencesUtils.getBoolean(app, "first_use"));
	}

	@Test
	public void qqWithoutUserStaysAnUnknownQqUserRegistersAndThenLogsIn() {
		Activity guide = guide();
		TestSupport.click(guide, "我是发型师");
		TestSupport.click(guide, "QQ");
		// With no QQ user the click ends without a new screen; idling the main looper lets any
		// posted work run before checking that the guide is still open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// The open id and token reappear in the stored qq_ preferences, and the nickname and "男"
		// prefill ThirdPartRegActivity below.
		Tencent.signInForTest("qq2001", "token1", "7776000", "QQ用户", "男");
		TestSupport.click(guide, "QQ");
		Activity first = guide;
		TestSupport.waitFor(() -> first.isFinishing());
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(ThirdPartRegActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("flag", 0));
		assertEquals("qq2001", SharedPreferencesUtils.getString(app, "qq_open_id"));
		// login_source 2 marks a QQ sign-in; LogOutTest seeds the same value with a qq_open_id to
		// reach the QQ auto-login.
		assertEquals(2, SharedPreferencesUtils.getInt(app, "login_source"));

		Activity reg = Robolectric.buildActivity(ThirdPartRegActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("QQ用户", ((EditText) reg.findViewById(R.id.nickName)).getText().toString());
		assertTrue(((RadioButton) reg.findViewById(R.id.r_rb_man)).isChecked());
		// Choosing the shop-manager role here registers the QQ account with accountType 2 and sets
		// BarberApplication.type to 2; the prefilled "男" becomes sex 1.
		TestSupport.click(reg, "我是店长");
		TestSupport.waitFor(() -> reg.isFinishing());
		assertEquals("注册成功。", ShadowToast.getTextOfLatestToast());
		Intent info = shadowOf(reg).getNextStartedActivity();
		assertEquals(BarberInfoActivity2.class.getName(), info.getComponent().getClassName());
		assertEquals(1, info.getIntExtra("flag", 0));
		Account account = state.findAccount("qq2001");
		assertEquals(2, account.accountType);
		assertEquals(1, account.sex);
		assertEquals(2, BarberApplication.type);

		// with the stored QQ session the registered account logs in
		BarberApplication.isLogin = false;
		// A fresh guide with the same QQ user now finds the account on the server, so it logs in
		// and goes to the tabs instead of registration.
		Activity again = guide();
		TestSupport.click(again, "我是发型师");
		TestSupport.click(again, "QQ");
		TestSupport.waitFor(() -> again.isFinishing());
		assertTrue(BarberApplication.isLogin);
		assertEquals(String.valueOf(account.id), BarberApplication.uid);
		assertEquals("登录成功。", ShadowToast.getTextOfLatestToast());
		assertEquals(MainTabActivity.class.getName(), next(again));
	}

	@Test
	public void weiboSignInIsRememberedSoTheNextStartSkipsTheGuide() {
		ShareSDK.signInForTest(SinaWeibo.NAME, "wb3001", "微博用户", "m");
		Activity guide = guide();
		TestSupport.click(guide, "我是发型师");
		TestSupport.click(guide, "新浪微博");
		TestSupport.waitFor(() -> guide.isFinishing());
		assertEquals(ThirdPartRegActivity.class.getName(), next(guide));
		// The Weibo path stores first_use true before handing over to ThirdPartRegActivity, the
		// same flag that leaving "随便看看" for the tabs sets.
		assertTrue(SharedPreferencesUtils.getBoolean(app, "first_use"));
	}
}

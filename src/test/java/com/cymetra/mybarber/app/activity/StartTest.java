/*
 * Exercises the launcher routing, the intro, auto-login and the tab host against a fresh test
 * server for each test. The launch helper builds the loading screen, which must finish at once,
 * and returns the intent it started, so each test sets preference keys first and then reads where
 * the loader sent it. Login completes in the background, so those checks wait on the shared
 * BarberApplication fields, and the tab test drains the started services until it finds the
 * version check.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.service.AppVersionService;
import com.cymetra.mybarber.app.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import barberweb.Account;

/** Starting the app: launcher routes, auto-login through the server replacement, the intro, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Context app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The loading screen routes and finishes during setup; the first activity it started is the
	 * route that was taken.
	 */
	private Intent launch() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(loading.isFinishing());
		return shadowOf(loading).getNextStartedActivity();
	}

	/**
	 * Stores the current version code and the FIRST_USING mark; together they send the loader
	 * straight to the tabs, while FIRST_USING alone still opens the intro, with flag 2.
	 */
	private void returning() {
		SharedPreferencesUtils.putInt(app, SharedPreferencesUtils.CurrentVersionCode, MyUtil.getVersion(app));
		SharedPreferencesUtils.putBoolean(app, SharedPreferencesUtils.FIRST_USING, true);
	}

	@Test
	public void firstUseOpensTheIntroWhichLeadsToTheFirstGuide() {
		Intent intro = launch();
		assertEquals(AppIntroductionActivity.class.getName(), intro.getComponent().getClassName());
		// Flag 1 marks a first use; the new-version case below gets 2, and the two lead on to
		// different screens after the intro.
		assertEquals(1, intro.getIntExtra("flag", 0));
		Activity activity = Robolectric.buildActivity(AppIntroductionActivity.class, intro).setup().get();
		((AppIntroductionActivity) activity).getIn(null);
		// getIn, called with null, leaves the intro for the first guide and also records the
		// version code.
		assertEquals(FirstGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MyUtil.getVersion(app), SharedPreferencesUtils.getInt(app, SharedPreferencesUtils.CurrentVersionCode));
		// the version is now known: a first use still goes to the first guide
		assertEquals(FirstGuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void aNewVersionForAKnownUserOpensTheIntroWhichLeadsToTheTabs() {
		// Only FIRST_USING is set and no version code is stored, so the loader treats this as a
		// new version for a known user.
		SharedPreferencesUtils.putBoolean(app, SharedPreferencesUtils.FIRST_USING, true);
		Intent intro = launch();
		assertEquals(2, intro.getIntExtra("flag", 0));
		Activity activity = Robolectric.buildActivity(AppIntroductionActivity.class, intro).setup().get();
		((AppIntroductionActivity) activity).getIn(null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returningUserWithAutoLoginIsLoggedInAndSeesTheTabs() throws Exception {
		Account account = TestSupport.account("13800000000", 1);
		returning();
		SharedPreferencesUtils.putBoolean(app, SharedPreferencesUtils.AutoLogin, true);
		SharedPreferencesUtils.putString(app, SharedPreferencesUtils.LoginAccount, "13800000000");
		SharedPreferencesUtils.putString(app, SharedPreferencesUtils.LoginPassword, "secret1");
		SharedPreferencesUtils.putInt(app, SharedPreferencesUtils.UserType, 1);
		SharedPreferencesUtils.putInt(app, SharedPreferencesUtils.LoginSource, 0);

		assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
		// The tabs open before the background login ends, so the test waits for isLogin.
		TestSupport.waitFor(() -> BarberApplication.isLogin);
		assertEquals("13800000000", BarberApplication.account);
		// uid holds the server's account id as a string.
		assertEquals(String.valueOf(account.id), BarberApplication.uid);
		assertEquals(1, BarberApplication.type);
		assertEquals("secret1", BarberApplication.password);
	}

	@Test
	public void returningUserWithoutAutoLoginSeesTheTabsLoggedOut() {
		returning();
		assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
		// Idling lets any queued work run first, so a false isLogin means the user stayed logged
		// out, not that the login has not run yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BarberApplication.isLogin);
	}

	@Test
	public void theFourTabsSwitchAndOpenTheirScreens() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent check = shadowOf(main).getNextStartedService();
		// The tab host may start other services before the version check; those are skipped until
		// its start, which carries flag 0.
		while (!check.getComponent().getClassName().equals(AppVersionService.class.getName())) {
			check = shadowOf(main).getNextStartedService();
		}
		assertEquals(0, check.getIntExtra("flag", -1));
		ViewGroup tabs = (ViewGroup) main.findViewById(android.R.id.tabs);
		assertEquals(4, tabs.getChildCount());
		// Clicking from the last tab back to the first means every tab, tab 0 included, becomes
		// current through a switch.
		for (int i = 3; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Activity screen = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(Constant.UserConValue.mTabClassArray[i], screen.getClass());
			assertTrue(screen.getWindow().getDecorView().isShown());
			for (int j = 0; j < 4; j++) {
				ImageView icon = (ImageView) tabs.getChildAt(j).findViewById(R.id.imageView);
				// The current tab shows its clicked icon and every other tab its plain one.
				int expected = i == j ? Constant.UserConValue.mImageViewClickArray[j] : Constant.UserConValue.mImageViewArray[j];
				assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
			}
		}
	}
}

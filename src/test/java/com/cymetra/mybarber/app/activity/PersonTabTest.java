/*
 * Opens PersonActivity2 with no login, as a barber (type 1) and as a customer (type 0), then with
 * the older PersonActivity. For each it checks the header, the grid of entries and where the
 * entries lead. Logins come from TestSupport.logIn, and the header reads
 * BarberApplication.accountInfo, so a test that changes the account rebuilds accountInfo first.
 * item builds a fresh row view from the grid's adapter, so a row read after a change shows the
 * adapter's current data.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.activity.person.MsgBoxActivity;
import com.cymetra.mybarber.app.activity.person.MyFansActivity;
import com.cymetra.mybarber.app.activity.person.MyPriceActivity;
import com.cymetra.mybarber.app.activity.person.MyWorksActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import barberweb.Account;
import barberweb.Reply;

import com.cymetra.mybarber.app.network.model.AccountInfo;
import com.google.gson.Gson;

/** The person tab: its headers logged out and in, the menu to the person screens, the unread mark; the older person screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private PersonActivity2 open() {
		return Robolectric.buildActivity(PersonActivity2.class).setup().get();
	}

	/**
	 * A row built by the adapter reflects the data at the moment of the call, which the
	 * unread-mark test relies on.
	 */
	private View item(PersonActivity2 tab, int position) {
		GridView grid = (GridView) tab.findViewById(R.id.gridView);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void loggedOutShowsTheLoginHeaderAndTheMenuAsksForLogin() {
		PersonActivity2 tab = open();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.gridView).getVisibility());
		assertEquals("登陆", ((TextView) tab.findViewById(R.id.loginOrChange)).getText().toString());
		// Without a login the message box entry goes to LoginActivity instead.
		tab.viewMsgBox(null);
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBarberSeesHisHeaderAndTenEntriesLeadingToHisScreens() {
		Account barber = TestSupport.logIn("13800000010", 1);
		barber.nickName = "阿杰";
		barber.shopName = "发艺坊三里屯店";
		barber.stars = 4;
		// Fields set after logIn reach the header only through accountInfo, so the account is
		// written to JSON with the server's Reply.GSON and read back as AccountInfo.
		BarberApplication.accountInfo = new Gson().fromJson(Reply.GSON.toJson(barber), AccountInfo.class);
		PersonActivity2 tab = open();
		assertEquals("阿杰", ((TextView) tab.findViewById(R.id.nickName)).getText().toString());
		assertEquals("发艺坊三里屯店", ((TextView) tab.findViewById(R.id.shopname)).getText().toString());
		// stars 4 selects drawable star4 as the stars background.
		assertEquals(R.drawable.star4, shadowOf(tab.findViewById(R.id.stars).getBackground()).getCreatedFromResId());
		assertEquals("退出", ((TextView) tab.findViewById(R.id.loginOrChange)).getText().toString());
		// A barber gets 10 entries; the customer test shows 4.
		assertEquals(10, ((GridView) tab.findViewById(R.id.gridView)).getAdapter().getCount());
		// No reminder dialog appears because this barber has a shop name; the next test shows a
		// barber without one.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

		// Entry 4 opens the barber's works with his id and flag 1; entry 3 opens his fans with
		// flag 1.
		item(tab, 4).performClick();
		Intent works = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyWorksActivity.class.getName(), works.getComponent().getClassName());
		assertEquals(barber.id, works.getLongExtra("barberId", 0));
		assertEquals(1, works.getIntExtra("flag", 0));
		item(tab, 3).performClick();
		Intent fans = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals(1, fans.getIntExtra("flag", 0));
		tab.viewMsgBox(null);
		assertEquals(MsgBoxActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBarberWithoutShopIsRemindedToFillInHisData() {
		TestSupport.logIn("13800000011", 1);
		PersonActivity2 tab = open();
		AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在填写", ((TextView) reminder.getWindow().findViewById(R.id.btnOk)).getText().toString());
		reminder.getWindow().findViewById(R.id.btnOk).performClick();
		assertEquals(BarberInfoActivity2.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCustomerHasFourEntriesAndTheUnreadMarkComesWithTheBroadcast() {
		TestSupport.logIn("13800000012", 0);
		PersonActivity2 tab = open();
		assertEquals(View.GONE, tab.findViewById(R.id.stars).getVisibility());
		assertEquals("顾客", ((TextView) tab.findViewById(R.id.nickName)).getText().toString());
		assertEquals(4, ((GridView) tab.findViewById(R.id.gridView)).getAdapter().getCount());
		// Entry 3 is the customer's reserves; with no unread reserves it has the plain background.
		assertEquals(R.drawable.selector_person_bg_l, shadowOf(item(tab, 3).getBackground()).getCreatedFromResId());

		// Two unread reserves are put on accountInfo and the broadcast tells the tab; entry 3 then
		// gets the pink background and the number 2.
		BarberApplication.accountInfo.setMyUnReadReserve(2);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("main_tab_refresh_has_msg"));
		TestSupport.waitFor(() -> true);
		View reserves = item(tab, 3);
		assertEquals(R.drawable.selector_person_bg_pink, shadowOf(reserves.getBackground()).getCreatedFromResId());
		assertEquals("2", ((TextView) reserves.findViewById(R.id.textNum)).getText().toString());

		// For a customer, entry 0 opens MyFansActivity with flag 0, while the barber's fans entry
		// sends flag 1.
		item(tab, 0).performClick();
		Intent follows = shadowOf(tab).getNextStartedActivity();
		assertEquals(MyFansActivity.class.getName(), follows.getComponent().getClassName());
		assertEquals(0, follows.getIntExtra("flag", 1));
	}

	@Test
	public void theOlderPersonScreenAsksForLoginThenShowsTheBarberAndLogsOut() {
		PersonActivity out = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.unlogin).getVisibility());
		// Logged out, the older screen shows the selector_login background on its button and sends
		// its entries to LoginActivity.
		assertEquals(R.drawable.selector_login, shadowOf(out.findViewById(R.id.loginOrChange).getBackground()).getCreatedFromResId());
		TestSupport.click(out, "我的作品");
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		Account barber = TestSupport.logIn("13800000013", 1);
		BarberApplication.accountInfo.setNickName("阿杰");
		PersonActivity in = Robolectric.buildActivity(PersonActivity.class).setup().get();
		assertEquals(View.VISIBLE, in.findViewById(R.id.login).getVisibility());
		assertEquals("阿杰", ((TextView) in.findViewById(R.id.nickName)).getText().toString());
		// This account has no shop, so the shop line shows "发型师用户" in its place.
		assertEquals("发型师用户", ((TextView) in.findViewById(R.id.shopname)).getText().toString());
		TestSupport.click(in, "我的价格");
		assertEquals(MyPriceActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
		TestSupport.click(in, "我的作品");
		Intent works = shadowOf(in).getNextStartedActivity();
		assertEquals(barber.id, works.getLongExtra("barberId", 0));
		// "登录/退出" logs out at once here, without the confirm dialog that PersonActivity2 asks for.
		TestSupport.click(in, "登录/退出");
		assertEquals(View.VISIBLE, in.findViewById(R.id.unlogin).getVisibility());
		assertTrue(!BarberApplication.isLogin);
	}
}

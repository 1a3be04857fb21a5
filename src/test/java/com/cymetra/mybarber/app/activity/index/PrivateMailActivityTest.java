/*
 * Tests PrivateMailActivity opened with a friendId extra. It waits for the reply to action 47 that
 * loads the conversation, then checks which mails are listed and on which side each row sits. A
 * send through action 46 appends a right-side row, clears the input and stores the mail. An
 * unknown friend id only produces a toast.
 */
package com.cymetra.mybarber.app.activity.index;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;

import barberweb.Account;
import barberweb.Mail;
import barberweb.ServerState;

/** Private mail with a barber: 47 loads the conversation, 46 sends. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMailActivityTest {
	private ServerState state;
	private Account me;
	private Account barber;
	private AtomicInteger loads;

	@Before
	public void setUp() {
		state = TestSupport.server();
		// ids above 127 are not the same boxed Long twice
		state.lastAccountId = 300;
		barber = Barbers.barber("阿强", 1, 60);
		me = TestSupport.logIn("customer", 0);
		// The nickname set here is what the user's own rows show, as opposed to the barber's name.
		BarberApplication.accountInfo.setNickName("小李");
		// Registered before open so that open can wait for the first load reply before any
		// assertion reads the list.
		loads = Barbers.replies("47");
	}

	private PrivateMailActivity open(long friendId) {
		Intent intent = new Intent().putExtra("friendId", friendId);
		intent.setClassName("com.cymetra.mybarber", PrivateMailActivity.class.getName());
		PrivateMailActivity activity = Robolectric.buildActivity(PrivateMailActivity.class, intent).setup().get();
		Barbers.await(loads, 0);
		return activity;
	}

	private static void mail(ServerState state, Account from, Account to, String content, long time) {
		Mail mail = new Mail();
		mail.fromId = from.id;
		mail.toId = to.id;
		mail.content = content;
		mail.time = time;
		state.mails.add(mail);
	}

	/** The row's name and its side (Gravity.LEFT or RIGHT). */
	private static String row(ListView listView, int position) {
		View row = listView.getAdapter().getView(position, null, listView);
		// Masking with HORIZONTAL_GRAVITY_MASK drops any vertical flags. Only an exact RIGHT reads
		// as "right"; every other horizontal value reads as "left".
		int side = ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		return ((TextView) row.findViewById(R.id.nickName)).getText() + (side == Gravity.RIGHT ? " right" : " left");
	}

	@Test
	public void readsTheConversationAndSendsAMessage() {
		// Three mails, the third between another account and the user. Only the two between the
		// user and the barber are listed: the barber's on the left, the user's on the right.
		mail(state, barber, me, "您好，有什么可以帮您？", 1000);
		mail(state, me, barber, "想预约周六", 2000);
		mail(state, TestSupport.account("other", 0), me, "别的对话", 3000);
		PrivateMailActivity activity = open(barber.id);
		ListView listView = (ListView) activity.findViewById(R.id.listView);
		assertEquals(2, listView.getAdapter().getCount());
		assertEquals("阿强 left", row(listView, 0));
		assertEquals("小李 right", row(listView, 1));

		// Registered after open, so it counts only the reply to the send.
		AtomicInteger sends = Barbers.replies("46");
		((EditText) activity.findViewById(R.id.editText)).setText("周六下午三点可以吗");
		TestSupport.click(activity, "发送");
		Barbers.await(sends, 0);
		assertEquals(3, listView.getAdapter().getCount());
		assertEquals("小李 right", row(listView, 2));
		assertEquals("", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
		// The sent mail is at index 3, after the three added at the start of the test; the input
		// field is cleared once the reply is handled.
		Mail sent = state.mails.get(3);
		assertEquals(me.id, sent.fromId);
		assertEquals(barber.id, sent.toId);
		assertEquals("周六下午三点可以吗", sent.content);
	}

	@Test
	public void anUnknownFriendIsReported() {
		// No account has id 999, so the load ends in the not-found toast.
		open(999);
		assertEquals("没有找到该用户。", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Exercises the mailbox and mail-list screens against the in-process test server. Each test seeds
 * ServerState.mails through the mail helper, then builds the activity with Robolectric. Loading is
 * asynchronous, so every check first polls with TestSupport.waitFor until the rows arrive, then
 * reads names through name. setUp replaces state before every test, so mails seeded in one test
 * never reach another.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.PrivateMailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import barberweb.Account;
import barberweb.Mail;
import barberweb.ServerState;

/** The mailbox (MsgBoxActivity: system mails 45, private conversations 44) and the mail list (MsgListActivity, 27). */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/** A mail as action 46 ([barbers]) stores it; from 0 is a system message. */
	private void mail(long from, long to, String content, long time) {
		Mail mail = new Mail();
		// A sender id of 0 is the only case marked system, and such mails are listed under the
		// system-message name rather than a person's.
		mail.system = from == 0;
		mail.fromId = from;
		mail.toId = to;
		mail.content = content;
		mail.time = time;
		state.mails.add(mail);
	}

	private static String name(ListView list, int position) {
		// Builds the row afresh through the adapter with no recycled view, so the name can be read
		// even when the ListView has not laid that row out yet.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void theMailboxShowsSystemMailsAndOneRowPerConversationLeadingToIt() {
		Account me = TestSupport.logIn("13800000070", 0);
		Account jie = TestSupport.account("13800000071", 1, "阿杰");
		Account wang = TestSupport.account("13800000072", 1, "王经理");
		// Two mails with jie collapse into one conversation row. Its latest mail is at 3000 and
		// wang's is at 2500, so jie's row is expected first and wang's second.
		mail(0, me.id, "欢迎使用", 1000);
		mail(me.id, jie.id, "明天有空吗", 2000);
		mail(jie.id, me.id, "有空", 3000);
		mail(wang.id, me.id, "店庆打折", 2500);

		MsgBoxActivity box = Robolectric.buildActivity(MsgBoxActivity.class).setup().get();
		assertEquals("信箱", ((TextView) box.findViewById(R.id.title)).getText().toString());
		ViewPager pager = (ViewPager) box.findViewById(R.id.vPager);
		ListView system = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		// The system tab is page 0 of the pager; the test waits until its one system mail has
		// loaded.
		TestSupport.waitFor(() -> system.getAdapter().getCount() == 1);
		assertEquals("系统消息", name(system, 0));

		// Clicking text2 moves to the pager's second page, the conversation list read next.
		box.findViewById(R.id.text2).performClick();
		ListView conversations = (ListView) pager.getChildAt(1).findViewById(R.id.listView);
		TestSupport.waitFor(() -> conversations.getAdapter().getCount() == 2);
		assertEquals("阿杰", name(conversations, 0));
		assertEquals("王经理", name(conversations, 1));
		// Position 1 is wang's conversation, so the started PrivateMailActivity must carry his id
		// as friendId.
		conversations.performItemClick(null, 1, 1);
		Intent talk = shadowOf(box).getNextStartedActivity();
		assertEquals(PrivateMailActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(wang.id, talk.getLongExtra("friendId", 0));
	}

	@Test
	public void theMailListShowsWhatIReceivedOrThatThereIsNothing() {
		Account me = TestSupport.logIn("13800000073", 1);
		Account jie = TestSupport.account("13800000074", 1, "阿杰");
		MsgListActivity empty = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		// With no mails at all, the noData view becomes visible once the empty answer is shown.
		TestSupport.waitFor(() -> empty.findViewById(R.id.noData).getVisibility() == View.VISIBLE);

		mail(0, me.id, "欢迎使用", 1000);
		mail(jie.id, me.id, "你好", 2000);
		mail(me.id, jie.id, "你好啊", 3000);
		MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
		ListView mails = (ListView) list.findViewById(R.id.listView);
		TestSupport.waitFor(() -> mails.getAdapter().getCount() == 2);
		assertEquals("阿杰", name(mails, 0));
		assertEquals("系统消息", name(mails, 1));
		assertEquals(View.GONE, list.findViewById(R.id.header).getVisibility());
	}

	@Test
	public void mailsAnsweredWhileAwayShowOnReturn() {
		Account me = TestSupport.logIn("13800000075", 1);
		mail(0, me.id, "欢迎使用", 1000);
		ActivityController<MsgListActivity> controller;
		// The monitor on state is held across setup, pause and stop. Any server work that also
		// locks state therefore waits, and the list is answered only after the screen has stopped.
		synchronized (state) {
			controller = Robolectric.buildActivity(MsgListActivity.class).setup().pause().stop();
		}
		MsgListActivity list = controller.get();
		TestSupport.waitFor(() -> list.findViewById(R.id.header).getVisibility() == View.GONE);
		// The rows filled while the screen was stopped must still be there after it starts and
		// resumes again.
		controller.start().resume();
		assertEquals("系统消息", name((ListView) list.findViewById(R.id.listView), 0));
	}
}

/*
 * Sends feedback through FeedBackActivity by typing content and contact and clicking the last view
 * in the form. The tests check what the server stored for an anonymous user and for a logged-in
 * one, and that blank content is stopped on the screen.
 */
package com.cymetra.mybarber.app.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import barberweb.Feedback;
import barberweb.ServerState;

/** Feedback: the text (with the device's data) and the contact reach the server; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Clicks the last child of the content field's parent, so the test depends on the submit view
	 * staying last in that layout.
	 */
	private FeedBackActivity send(String content) {
		FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("反馈", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		((EditText) activity.findViewById(R.id.content)).setText(content);
		((EditText) activity.findViewById(R.id.connect)).setText("13900000000");
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.content).getParent();
		root.getChildAt(root.getChildCount() - 1).performClick();
		return activity;
	}

	@Test
	public void theTextReachesTheServerAnonymously() {
		FeedBackActivity activity = send(" 希望能按价格筛选发型师 ");
		assertEquals("谢谢您的意见，我们一定会认真学习的:)", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		TestSupport.waitFor(() -> state.feedbacks.size() == 1);
		Feedback feedback = state.feedbacks.get(0);
		// The text arrives trimmed, followed by @Product: and the device data.
		assertTrue(feedback.content, feedback.content.startsWith("希望能按价格筛选发型师@Product: "));
		assertEquals("13900000000", feedback.connect);
		// With no one logged in the account is stored as 匿名用户.
		assertEquals("匿名用户", feedback.account);
	}

	@Test
	public void aLoggedInUserSendsUnderTheAccountName() {
		TestSupport.logIn("13800000001", 1);
		send("预约提醒很好用");
		TestSupport.waitFor(() -> state.feedbacks.size() == 1);
		assertEquals("13800000001", state.feedbacks.get(0).account);
		// The stored type is the logged-in account's type, 1 here.
		assertEquals(1, state.feedbacks.get(0).type);
	}

	@Test
	public void anEmptyTextIsRefused() {
		// Spaces only count as empty: the screen stays, shows no toast, animates the content field
		// and sends no broadcast.
		FeedBackActivity activity = send("   ");
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNotNull(activity.findViewById(R.id.content).getAnimation());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}
}

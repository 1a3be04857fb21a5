/*
 * Runs FindPassWordActivity through three submits: with no account entered no dialog appears, an
 * unknown account gets an error toast while the screen stays open, and a known account finishes
 * with the mailed-password toast.
 */
package com.cymetra.mybarber.app.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recovering a password (FindPassWordActivity, action 67). */
@RunWith(RobolectricTestRunner.class)
public class FindPassWordActivityTest {

	@Test
	public void aKnownAccountGetsItsPasswordMailedAndAnUnknownOneIsRefused() {
		TestSupport.server();
		TestSupport.account("13800000005", 0);
		Activity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
		TestSupport.click(find, "提交");
		// An empty account is stopped before a dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());

		TestSupport.type(find, R.id.account, "13800000099");
		TestSupport.click(find, "提交");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("输入信息有误，请输入正确的邮箱。", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
		// The dialog from the failed request is dismissed once the reply comes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		TestSupport.type(find, R.id.account, "13800000005");
		TestSupport.click(find, "提交");
		// Waits for the screen to close before reading the toast that announces the mail.
		TestSupport.waitFor(() -> find.isFinishing());
		assertEquals("密码信息已经发送到您的注册邮箱帐号，请查收", ShadowToast.getTextOfLatestToast());
		assertTrue(find.isFinishing());
	}
}

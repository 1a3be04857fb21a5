/*
 * Checks that the nickname screen opens on the values held in BarberApplication.accountInfo. It
 * also checks that an empty nickname is refused without a dialog. A valid save must finish the
 * screen after updating both the app's accountInfo and the server-side Account. Both copies are
 * given the same starting values first, so the final assertions show that each one changed.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;

/** Changing the nickname and sex (ModifyNickNameActivity, action 52). */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

	@Test
	public void theNewNicknameAndSexAreSavedOnTheServerAndInTheApp() {
		TestSupport.server();
		Account me = TestSupport.logIn("13800000007", 0);
		me.nickName = "老张";
		// Sex 1 shows as r_rb_man checked. Picking the other radio button is expected to save sex
		// 0 in both copies.
		me.sex = 1;
		BarberApplication.accountInfo.setNickName("老张");
		BarberApplication.accountInfo.setSex(1);

		Activity modify = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
		assertEquals("修改昵称", ((TextView) modify.findViewById(R.id.title)).getText().toString());
		assertEquals("老张", ((EditText) modify.findViewById(R.id.nickName)).getText().toString());
		assertTrue(((RadioButton) modify.findViewById(R.id.r_rb_man)).isChecked());
		// An empty nickname is stopped before anything happens, which the test observes as no
		// dialog at all.
		TestSupport.type(modify, R.id.nickName, "");
		TestSupport.click(modify, "保存");
		assertNull(ShadowDialog.getLatestDialog());

		TestSupport.type(modify, R.id.nickName, "小张");
		TestSupport.click(modify, "女");
		TestSupport.click(modify, "保存");
		// The save is asynchronous; the screen finishes only once the success answer has come
		// back.
		TestSupport.waitFor(() -> modify.isFinishing());
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("小张", BarberApplication.accountInfo.getNickName());
		assertEquals(0, BarberApplication.accountInfo.getSex());
		assertEquals("小张", me.nickName);
		assertEquals(0, me.sex);
	}
}

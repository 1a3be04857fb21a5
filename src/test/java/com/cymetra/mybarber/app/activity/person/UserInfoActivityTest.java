/*
 * Fills the real-name form, checks that a malformed mail is refused, then saves and checks every
 * field on the server's Account object.
 */
package com.cymetra.mybarber.app.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import barberweb.Account;

/** Real-person data (UserInfoActivity, action 31 with info). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	@Test
	public void aBadMailIsRefusedAndTheDataIsSavedOnTheServer() {
		TestSupport.server();
		Account me = TestSupport.logIn("13800000010", 0);
		// sex starts at 1, so the expected 0 can only come from the option tapped in the form.
		me.sex = 1;
		Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		TestSupport.type(info, R.id.realName, "王小丽");
		TestSupport.click(info, "女");
		((Button) info.findViewById(R.id.birthdate)).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, so month 4 here and in the check below is May.
		picker.updateDate(1990, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper tasks so the picked date is applied before the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.type(info, R.id.mail, "wang.example.com");
		TestSupport.click(info, "提交");
		// The refusal toast is read without waiting, so the screen must reject the mail
		// synchronously.
		assertEquals("请输入正确的邮箱格式。", ShadowToast.getTextOfLatestToast());

		TestSupport.type(info, R.id.mail, "wang@example.com");
		TestSupport.click(info, "提交");
		TestSupport.waitFor(() -> info.isFinishing());
		assertEquals("保存成功。", ShadowToast.getTextOfLatestToast());
		assertEquals("王小丽", me.realName);
		assertEquals("wang@example.com", me.mail);
		assertEquals(0, me.sex);
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(me.birthDate);
		assertEquals(1990, birth.get(Calendar.YEAR));
		assertEquals(4, birth.get(Calendar.MONTH));
		assertEquals(20, birth.get(Calendar.DAY_OF_MONTH));
	}
}

/*
 * Walks the type screen: a text click stores the account type and the first-use mark, then a popup
 * list stores the hair type, opens the tabs and finishes the screen.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the account type and the favourite hair type (TypeActivity). */
@RunWith(RobolectricTestRunner.class)
public class TypeActivityTest {

	@Test
	public void theChosenTypesAreStoredAndTheTabsOpen() {
		TestSupport.server();
		Context app = RuntimeEnvironment.getApplication();
		Activity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
		TestSupport.click(type, "我是发型师");
		// Choosing the barber type stores user_type 1.
		assertEquals(1, SharedPreferencesUtils.getInt(app, "user_type"));
		assertTrue(SharedPreferencesUtils.getBoolean(app, "first_use"));

		// The hair-type popup is showing right after the type click, with no further action.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
		assertEquals("女长发", list.getAdapter().getItem(2));
		// Row 2 is saved as hair_type 1, so the stored code is not the row index.
		list.performItemClick(null, 2, 2);
		assertEquals(1, SharedPreferencesUtils.getInt(app, "hair_type"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(type).getNextStartedActivity().getComponent().getClassName());
		assertTrue(type.isFinishing());
		// The popup is gone once the screen finishes.
		assertTrue(!popup.isShowing());
	}
}

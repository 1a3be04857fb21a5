/*
 * Logs an account in on the test server, clicks five feature choices and then the layout's last
 * child, then waits for the Features the server stored on that account and checks each stored
 * code.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.cymetra.mybarber.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import barberweb.Account;
import barberweb.Features;

/** Personal features: the chosen hair and face features reach the user's account on the server. */
@RunWith(RobolectricTestRunner.class)
public class SetPersonFeatureActivityTest {

	@Test
	public void theChosenFeaturesReachTheServer() {
		TestSupport.server();
		Account account = TestSupport.logIn("13800000002", 0);
		SetPersonFeatureActivity activity = Robolectric.buildActivity(SetPersonFeatureActivity.class).setup().get();
		for (int id : new int[] { R.id.rb_hair_more, R.id.rb_hair_sh, R.id.rb_hair_thin, R.id.rb_hair_tough, R.id.rb_face_oval }) {
			activity.findViewById(id).performClick();
		}
		// The save control is reached as the last child of the layout root, not by an id.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(root.getChildCount() - 1).performClick();
		// The save is answered off the test thread, so the test polls until the account's features
		// are set.
		TestSupport.waitFor(() -> account.features != null);
		Features features = account.features;
		assertEquals(3, features.hairAmount);
		assertEquals(2, features.hairQuality);
		assertEquals(1, features.hairSolidy);
		assertEquals(3, features.hairFlex);
		assertEquals(4, features.faceType);
	}
}

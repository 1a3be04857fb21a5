/*
 * Drives the reservation wizard in FxmReserveActivity by clicking its step buttons by view id,
 * typing into its fields, and checking which step layout is visible and which toast appeared. The
 * requests are checked against the ServerState that TestSupport.server returns. A photo is picked
 * through Album, a provider registered under the "media" authority whose single row carries a file
 * path. The activity reads that path back and confirms it through a ViewImageActivity result. A
 * login, when asked for, is answered by delivering a result for the started LoginActivity intent
 * after TestSupport.logIn has made a session. The wish and its recommendation reach the server
 * asynchronously, so the checks first poll with TestSupport.waitFor.
 */
package com.cymetra.mybarber.app.activity.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.FindHairTypeActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.WorkFixtures;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.publish.ViewImageActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.Recommendation;
import barberweb.Reserve;
import barberweb.ServerState;

/** The "find me a style" wizard: its steps and checks, the photo from the album, login, and the wish sent with action 81. */
@RunWith(RobolectricTestRunner.class)
public class FxmReserveActivityTest {
	/** The album: answers the picked picture's file path in the DATA column. */
	public static class Album extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates answers the path the test set. It
		 * must be assigned before the album result is delivered, and nothing resets it between
		 * tests.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor takes the caller's projection but gets a one-value row, so the projection
			// must have exactly one column: MatrixCursor.addRow rejects an array whose length
			// differs from the column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Every uri reports a PNG type, whatever it names.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Insert, delete and update do nothing because the tests only ever read from the album.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private ServerState state;
	private FxmReserveActivity activity;

	@Before
	public void setUp() {
		// Each test keeps this state to inspect its reserves, recommendations and uploads maps
		// after the wizard has sent its wish.
		state = TestSupport.server();
		// The static position is cleared before the activity is built, so no location left by
		// another test reaches this one.
		BarberApplication.latitude = null;
		BarberApplication.longitude = null;
		// setup() takes the activity through create, start and resume, and it is built with no
		// intent; the first test replaces it with one built from FindHairTypeActivity's intent.
		activity = Robolectric.buildActivity(FxmReserveActivity.class).setup().get();
	}

	private void click(int id) {
		// performClick runs the listener at once and ignores visibility, which lets tests press a
		// step's button even while its layout is hidden.
		activity.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private boolean shown(int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * A single run through all six steps: a photo from the album, one text wish, a price range,
	 * contact details, a login, and the final screen.
	 */
	@Test
	public void theWizardSendsTheWishWithTheAlbumPhotoAfterLoggingIn() throws Exception {
		// This type-1 account with a cut range of 40 to 60 and a work is the barber the
		// recommendation is later expected to name first.
		Account barber = TestSupport.account("13700000001", 1);
		barber.priceInfo.hairCutFrom = 40;
		barber.priceInfo.hairCutTo = 60;
		WorkFixtures.work(barber, 2, 0);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// A real drawable is copied into the cache dir, so the picked picture is an actual PNG
		// file the activity can preview and upload.
		Files.copy(new File("src/main/res/drawable/bheadicon.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Album.path = photo.getPath();
		Robolectric.setupContentProvider(Album.class, "media");

		FindHairTypeActivity find = Robolectric.buildActivity(FindHairTypeActivity.class).setup().get();
		// No position is known (setUp cleared it), so the screen warns with a toast yet still
		// starts the wizard. The started intent is then reused to build the activity, so its
		// extras reach it.
		find.toReserve(null);
		assertEquals("目前只支持北京地区的用户推荐哦，其他城市的敬请期待哦。", ShadowToast.getTextOfLatestToast());
		activity = Robolectric.buildActivity(FxmReserveActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
		click(R.id.nextStep1);
		assertTrue(shown(R.id.linearLayoutStep2));

		((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// Item 1 of the slot's dialog opens the album, as the ACTION_GET_CONTENT check below
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The returned uri resolves to Album, which answers Album.path. The activity then opens
		// ViewImageActivity with that same path as the "path" extra.
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ViewImageActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), preview.intent.getStringExtra("path"));
		// RESULT_OK from the preview keeps the photo in the slot; no data intent is needed.
		shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, null);
		click(R.id.nextStep2);
		assertTrue(shown(R.id.linearLayoutStep3));

		// The padding is dropped before sending: the stored content is the trimmed text.
		type(R.id.editTextHope, "  短发，清爽一点  ");
		click(R.id.btn_msg_ok);
		// Confirming adds one entry to the message list and empties the input, ready for the next
		// one.
		assertEquals(1, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("", ((EditText) activity.findViewById(R.id.editTextHope)).getText().toString());
		click(R.id.nextStep3);
		// The typed 30 to 80 is what the reserve carries as cutPriceFrom and cutPriceTo, not the
		// barber's own 40 to 60.
		type(R.id.editTextHairCutFrom, "30");
		type(R.id.editTextHairCutTo, "80");
		click(R.id.nextStep4);
		assertTrue(shown(R.id.linearLayoutStep5));
		type(R.id.editTextName, "李小姐");
		type(R.id.editTextPhone, "13900000009");
		// Without a session, finishing starts LoginActivity for a result instead of sending the
		// wish.
		click(R.id.finishStep);

		// not logged in: the login screen, with the wizard's own toast
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// This toast uses a custom view, so its text is read from TextViewInfo;
		// getTextOfLatestToast only covers plain text toasts.
		assertEquals("我发现你还没有登陆，你登陆一下就完成流程了^_^",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.TextViewInfo)).getText().toString());
		assertTrue(shown(R.id.linearLayoutStep5));
		// The session is made before the result arrives. With it in place even RESULT_CANCELED
		// moves the wizard on, while aLoginThatAnswersOkSendsTheWish covers RESULT_OK.
		Account customer = TestSupport.logIn("13900000009", 0);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertTrue(shown(R.id.linearLayoutStep6));
		// The close button is hidden on the final step, which leaves knowStep as the way out.
		assertEquals(View.GONE, activity.findViewById(R.id.closeBtn).getVisibility());

		// the server stores the wish, then its recommendation
		TestSupport.waitFor(() -> state.recommendations.size() == 1);
		Reserve reserve = state.reserves.values().iterator().next();
		assertEquals(customer.id, reserve.accountId);
		assertEquals("李小姐", reserve.name);
		assertEquals("13900000009", reserve.phone);
		assertEquals(30, reserve.price.cutPriceFrom);
		assertEquals(80, reserve.price.cutPriceTo);
		assertEquals("短发，清爽一点", reserve.content.get(0).content);
		// A typed message goes up with the type "string".
		assertEquals("string", reserve.content.get(0).type);
		// the photo went up through UploadMedia and the wish names its id
		assertEquals(1, reserve.pictures.size());
		// The picture id is a key in uploads, which shows the file was uploaded before the wish
		// referred to it.
		assertTrue(state.uploads.containsKey(reserve.pictures.get(0)));
		Recommendation recommendation = state.recommendations.values().iterator().next();
		assertEquals(reserve.id, recommendation.reserveId);
		assertEquals(barber.id, (long) recommendation.barberIds.get(0));

		click(R.id.knowStep);
		// knowStep ends the activity.
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each step's guard is checked by pressing its button with the part left out. The hope step's
	 * message list is capped at five.
	 */
	@Test
	public void eachStepHoldsTheUserUntilItsPartIsGiven() {
		// Step 1 asks for nothing, but step 2 refuses to go on without a photo.
		click(R.id.nextStep1);
		click(R.id.nextStep2);
		assertEquals("要传照片哦,最好三张。", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.linearLayoutStep2));

		// nextStep3 is pressed while step 2 is still the visible layout; it checks only that a
		// hope was given.
		click(R.id.nextStep3);
		assertEquals("还没告诉我们您的期望呢。", ShadowToast.getTextOfLatestToast());
		// the voice button swaps the text entry for the record button and back
		click(R.id.btnTextAudio);
		assertTrue(shown(R.id.btnRecord) && !shown(R.id.linearMessage));
		click(R.id.btnTextAudio);
		assertTrue(!shown(R.id.btnRecord) && shown(R.id.linearMessage));
		// A blank entry adds nothing. Of the six entries that follow, 期望1 to 期望5 are added and the
		// sixth is refused, so the list stays at 5 and 期望6 remains in the field.
		type(R.id.editTextHope, "   ");
		click(R.id.btn_msg_ok);
		for (int i = 1; i <= 6; i++) {
			type(R.id.editTextHope, "期望" + i);
			click(R.id.btn_msg_ok);
		}
		assertEquals("最多只能发5段信息。", ShadowToast.getTextOfLatestToast());
		assertEquals(5, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("期望6", ((EditText) activity.findViewById(R.id.editTextHope)).getText().toString());

		// With every price field empty, step 4 refuses to go on.
		click(R.id.nextStep4);
		assertEquals("您期望的价位呢。", ShadowToast.getTextOfLatestToast());
		assertTrue(!shown(R.id.linearLayoutStep5));
		// A perm upper bound of 300 is enough on its own, and it arrives as permPriceTo.
		type(R.id.editTextHairHotTo, "300");
		click(R.id.nextStep4);
		assertTrue(shown(R.id.linearLayoutStep5));
		// forwardStep5 returns from step 5 to step 4.
		click(R.id.forwardStep5);
		assertTrue(shown(R.id.linearLayoutStep4) && !shown(R.id.linearLayoutStep5));
		click(R.id.nextStep4);

		type(R.id.editTextName, "李小姐");
		// A name without a phone is refused.
		click(R.id.finishStep);
		assertEquals("您的姓名和联系方式一个都不能少哦。", ShadowToast.getTextOfLatestToast());
		// logged in: straight to the last step, and the wish goes without photos
		TestSupport.logIn("13900000009", 0);
		type(R.id.editTextPhone, "13900000009");
		click(R.id.finishStep);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(shown(R.id.linearLayoutStep6) && !shown(R.id.linearLayoutStep5));
		TestSupport.waitFor(() -> state.reserves.size() == 1);
		Reserve reserve = state.reserves.values().iterator().next();
		assertEquals(300, reserve.price.permPriceTo);
		assertEquals(0, reserve.pictures.size());
		// All five accepted messages are sent, and no pictures, since no photo was picked.
		assertEquals(5, reserve.content.size());
	}

	/** The user taps a slot, picks the photo from the album and confirms the preview. */
	private void pick(int slot, File photo) {
		// Must be set before the album result is delivered, because Album is queried while that
		// result is handled.
		Album.path = photo.getPath();
		((GridView) activity.findViewById(R.id.gridView)).performItemClick(null, slot, slot);
		// Picks the album entry of the slot's dialog; the preview is then accepted with RESULT_OK.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
	}

	/**
	 * Picking slot 0 twice replaces its photo; the upload must hold the second file's bytes.
	 */
	@Test
	public void aReplacedPhotoIsSentInsteadOfTheOldOne() throws Exception {
		// The provider must be registered before pick delivers its album uri.
		Robolectric.setupContentProvider(Album.class, "media");
		File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
		File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.png");
		Files.copy(new File("src/main/res/drawable/bheadicon.png").toPath(), first.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(new File("src/main/res/drawable/picture_empty.png").toPath(), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Both picks go into slot 0, so the second replaces the first rather than adding a
		// picture.
		pick(0, first);
		pick(0, second);
		TestSupport.logIn("13900000009", 0);
		// The test jumps straight to step 4's button with just a cut upper bound, which is enough
		// to pass its check.
		type(R.id.editTextHairCutTo, "80");
		click(R.id.nextStep4);
		type(R.id.editTextName, "李小姐");
		type(R.id.editTextPhone, "13900000009");
		click(R.id.finishStep);
		TestSupport.waitFor(() -> state.reserves.size() == 1);
		Reserve reserve = state.reserves.values().iterator().next();
		assertEquals(1, reserve.pictures.size());
		// The uploaded bytes must equal the second file, which rules out the first image having
		// been sent.
		assertTrue(Arrays.equals(Files.readAllBytes(second.toPath()), state.uploads.get(reserve.pictures.get(0))));
	}

	/**
	 * Login answered with RESULT_OK also sends the wish and moves to step 6.
	 */
	@Test
	public void aLoginThatAnswersOkSendsTheWish() {
		type(R.id.editTextHairCutTo, "80");
		click(R.id.nextStep4);
		type(R.id.editTextName, "李小姐");
		type(R.id.editTextPhone, "13900000009");
		click(R.id.finishStep);
		// Without a session, finishing starts the login screen, whose intent is kept to answer it.
		Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
		TestSupport.logIn("13900000009", 0);
		// The session exists before RESULT_OK is delivered, so the wizard can send right away.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
		assertTrue(shown(R.id.linearLayoutStep6));
		TestSupport.waitFor(() -> state.reserves.size() == 1);
	}
}

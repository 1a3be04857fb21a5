/*
 * Checks both head-image paths end to end: a photo picked from the album on PersonActivity2, and a
 * camera photo on PersonSettingActivity. writePhoto makes the file the picker or camera would
 * deliver. crop runs the CropImage screen the activity starts and hands its result back, after
 * which the activity uploads the square. Success is read from the toast, from the new id in
 * ServerState.uploads and from BarberApplication.accountInfo. The second test removes the account
 * to get the server's refusal shown as a toast.
 */
package com.cymetra.mybarber.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.cutp.CropImage;
import com.cymetra.mybarber.app.activity.person.PersonSettingActivity;
import com.cymetra.mybarber.app.application.BarberApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import barberweb.Account;
import barberweb.ServerState;

/** Change the head image: a photo from the album or the camera, cropped by CropImage, uploaded and set by action 32. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageTest {
	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
	}

	/**
	 * Writes a 300x200 solid blue PNG, a non-square photo whose shorter side is the 200 that crop
	 * later expects as the width.
	 */
	private static void writePhoto(File file) throws Exception {
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The screen's crop request goes to CropImage, whose saved square comes back to the screen. */
	private static void crop(Activity screen) {
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertTrue(crop.isFinishing());
		Intent result = shadowOf(crop).getResultIntent();
		// 200 is the shorter side of writePhoto's 300x200 photo.
		assertEquals(200, ((Bitmap) result.getParcelableExtra("data")).getWidth());
		// Handing CropImage's own result code and intent back to the screen is what leads to the
		// upload and its toast.
		shadowOf(screen).receiveResult(request, shadowOf(crop).getResultCode(), result);
	}

	@Test
	public void aPhotoFromTheAlbumBecomesTheHeadImageOfTheTab() throws Exception {
		Account me = TestSupport.logIn("13800000020", 0);
		PersonActivity2 tab = Robolectric.buildActivity(PersonActivity2.class).setup().get();
		tab.editHeadIcon(null);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog is the album; it must start an ACTION_PICK intent.
		shadowOf(choice).clickOnItem(1);
		Intent pick = shadowOf(tab).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		writePhoto(photo);
		// The picked photo comes back as a file Uri in the result data, after which the tab starts
		// CropImage.
		shadowOf(tab).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(tab);
		assertNotNull(((ImageView) tab.findViewById(R.id.headIcon)).getDrawable());

		TestSupport.waitFor(() -> "头像更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The server names the upload with 32 uppercase hex characters and keys state.uploads by
		// that name; the same name must reach both the account and the in-memory accountInfo.
		assertTrue(me.headImageid.matches("[0-9A-F]{32}"));
		assertTrue(state.uploads.containsKey(me.headImageid));
		assertEquals(me.headImageid, BarberApplication.accountInfo.getHeadImageid());
	}

	@Test
	public void aCameraPhotoFromTheSettingsScreenIsUploadedAndARefusalShowsTheReason() throws Exception {
		// External storage is marked mounted before takePhoto; the camera intent is then expected
		// to carry an EXTRA_OUTPUT Uri whose path the test fills with the photo.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Account me = TestSupport.logIn("13800000021", 1);
		PersonSettingActivity settings = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
		settings.takePhoto(null);
		Intent camera = shadowOf(settings).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(output.getPath()));
		// The camera result has no data; the photo is read from the EXTRA_OUTPUT file written just
		// above.
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, null);
		crop(settings);
		TestSupport.waitFor(() -> "头像更新成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me.headImageid, BarberApplication.accountInfo.getHeadImageid());

		// the account is gone from the server: the screen shows the server's reason
		state.accounts.remove(me.id);
		settings.selectPictures(null);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		// The album result reuses the camera's output file, so the crop has a real photo while the
		// upload meets a missing account.
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(output));
		crop(settings);
		TestSupport.waitFor(() -> "帐号不存在。".equals(ShadowToast.getTextOfLatestToast()));
	}
}

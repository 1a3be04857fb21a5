/*
 * Drives both publish screens under Robolectric and answers for the camera and the album. The
 * camera helper writes a PNG where the capture intent asked; the album helper writes one into the
 * cache and serves its path through a test content provider under the media authority. Photos
 * placed in PublishWorkActivity2 slots are confirmed through ViewImageActivity. Submitting queues
 * the work and finishes the screen at once, and the upload ends later, so tests wait for the
 * outcome toast before reading the server works, the PublishWorkDao record or PublishFailActivity.
 * Each helper consumes exactly the started activity it expects, so call order matters.
 */
package com.cymetra.mybarber.app.activity.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetra.mybarber.TestSupport;
import com.cymetra.mybarber.app.activity.PublishActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.database.PublishWorkDao;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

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
import barberweb.Work;

/** Publishing a work: the two publish screens, the queue of action 36, the local record and the failure list. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	/** The album's answer: the file behind a content://media uri, as Android's media store gives it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Set by album before the pick is answered; every query returns this one path whatever uri
		 * is asked, so only one album photo is served at a time.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// One row in one DATA column, the way the media store answers a file-path lookup.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private ServerState state;

	@Before
	public void setUp() {
		state = TestSupport.server();
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Reports external storage as mounted, for code under test that checks it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Writes a solid-color 60x80 PNG, creating parent folders first because the camera's target
	 * path may not exist yet.
	 */
	private static void writePhoto(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** The camera writes its photo where the screen asked; returns that file. */
	private static File camera(Activity activity, int color) throws Exception {
		activity.findViewById(R.id.takePhoto).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The screen chooses the location through EXTRA_OUTPUT; the photo is written there before
		// the result arrives, and the result carries no intent, as a camera that saved to
		// EXTRA_OUTPUT may answer.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePhoto(photo, color);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		return photo;
	}

	/** The album hands back a content uri of a photo the test made. */
	private static File album(Activity activity, int color) throws Exception {
		// Named by color so two album photos in one test get separate files.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + color + ".png");
		writePhoto(photo, color);
		MediaProvider.path = photo.getPath();
		activity.findViewById(R.id.selectPictures).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The uri's authority is media, so resolving it reaches MediaProvider and its path.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		return photo;
	}

	/** PublishWorkActivity2 shows the photo in ViewImageActivity; the user confirms it for the slot. */
	private static void confirmPreview(Activity activity) {
		// After a photo arrives, the publish screen starts ViewImageActivity for result. The
		// preview is built from that intent and confirmed, and its own result code is passed back.
		Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
		Activity view = Robolectric.buildActivity(ViewImageActivity.class, preview).setup().get();
		((ViewImageActivity) view).confirm(null);
		shadowOf(activity).receiveResult(preview, shadowOf(view).getResultCode(), null);
	}

	/**
	 * Taps a grid cell, with the position doubling as the item id, and requires hideLayout to
	 * become visible.
	 */
	private static void slot(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.hideLayout).getVisibility());
	}

	/**
	 * The last camera photo taken by filledForm, kept so a test can delete it before the queue
	 * uploads.
	 */
	private File photo;

	/**
	 * Builds a complete form: one confirmed camera photo in slot 0, text, the rb_man type and the
	 * cb_cut tag. Nobody is logged in here, so tests that need a send log in first.
	 */
	private Activity filledForm(int color) throws Exception {
		Activity activity = Robolectric.buildActivity(PublishWorkActivity2.class).setup().get();
		slot(activity, 0);
		photo = camera(activity, color);
		confirmPreview(activity);
		((EditText) activity.findViewById(R.id.editText)).setText("夏天的短发");
		activity.findViewById(R.id.rb_man).performClick();
		activity.findViewById(R.id.cb_cut).performClick();
		return activity;
	}

	private static void waitForToast(String text) {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity failureList() {
		return Robolectric.buildActivity(PublishFailActivity.class).setup().get();
	}

	/**
	 * An album photo fills slot 1 and cb_dye adds a second tag, giving tags 1 and 3 and image
	 * directions 0 and 1 in slot order. The queued toast and finishing come at once. The server
	 * work, the raised myWorkNum, the local record with both images uploaded and an empty failure
	 * list follow the later success toast.
	 */
	@Test
	public void twoPhotosArePublishedToTheServerAndRecordedLocally() throws Exception {
		Account barber = TestSupport.logIn("13800000008", 1);
		Activity activity = filledForm(Color.RED);
		slot(activity, 1);
		album(activity, Color.BLUE);
		confirmPreview(activity);
		activity.findViewById(R.id.cb_dye).performClick();

		activity.findViewById(R.id.submit).performClick();
		assertEquals("添加到发布队列。", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		waitForToast("作品发布成功!");

		assertEquals(1, state.works.size());
		Work work = state.works.values().iterator().next();
		assertEquals(barber.id, work.accountId);
		assertEquals("夏天的短发", work.content);
		assertEquals(0, work.workType);
		assertEquals(Arrays.asList(1, 3), work.workTag);
		assertEquals(2, work.images.size());
		assertEquals(0, work.images.get(0).direction);
		assertEquals(1, work.images.get(1).direction);
		assertEquals(1, barber.myWorkNum);

		List<PublishWorkRequest> recorded = new PublishWorkDao(activity).getWorks("13800000008");
		assertEquals(1, recorded.size());
		assertEquals("夏天的短发", recorded.get(0).getContent());
		List<PublishImage> images = recorded.get(0).getImages();
		assertEquals(2, images.size());
		// Once uploaded, the local record keeps the server's imageId as the image's content.
		assertEquals(work.images.get(1).imageId, images.get(1).getImageContent());
		assertEquals(1, images.get(1).getIsUpload());
		assertEquals(View.VISIBLE, failureList().findViewById(R.id.noData).getVisibility());
	}

	/**
	 * Removing slot 0 and refilling it with a new camera photo must keep slot 1's album photo
	 * second, so directions stay 0 then 1.
	 */
	@Test
	public void aRemovedPhotoLeavesTheOthersInTheirSlots() throws Exception {
		TestSupport.logIn("13800000009", 1);
		Activity activity = filledForm(Color.RED);
		slot(activity, 1);
		album(activity, Color.BLUE);
		confirmPreview(activity);
		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		grid.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		slot(activity, 0);
		camera(activity, Color.GREEN);
		confirmPreview(activity);

		activity.findViewById(R.id.submit).performClick();
		waitForToast("作品发布成功!");
		Work work = state.works.values().iterator().next();
		assertEquals(2, work.images.size());
		assertEquals(0, work.images.get(0).direction);
		assertEquals(1, work.images.get(1).direction);
	}

	/**
	 * After the failure toast the server has no work, and PublishFailActivity shows one group with
	 * the work's text, a count of one unsent image, and one image child.
	 */
	@Test
	public void aFailedUploadEndsInTheFailureList() throws Exception {
		TestSupport.logIn("13800000009", 1);
		Activity activity = filledForm(Color.GREEN);
		activity.findViewById(R.id.submit).performClick();
		// the photo goes away before the queue uploads it
		assertTrue(photo.delete());
		waitForToast("作品发布失败!");
		assertTrue(state.works.isEmpty());

		Activity list = failureList();
		assertEquals(View.GONE, list.findViewById(R.id.noData).getVisibility());
		ExpandableListView listView = (ExpandableListView) list.findViewById(R.id.listView);
		assertEquals(1, listView.getExpandableListAdapter().getGroupCount());
		View row = listView.getExpandableListAdapter().getGroupView(0, false, null, listView);
		assertEquals("夏天的短发", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("1张图片未上传", ((TextView) row.findViewById(R.id.num)).getText().toString());
		assertEquals(1, listView.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(listView.getExpandableListAdapter().getChildView(0, 0, true, null, listView).findViewById(R.id.image) instanceof ImageView);
	}

	/**
	 * Each refusal is a synchronous toast, so the checks step through photo, text, hair type and
	 * tag in that order. Once all pass with nobody logged in, the screen opens LoginActivity and
	 * stays open.
	 */
	@Test
	public void theScreensChecksRefuseAnIncompleteForm() throws Exception {
		Activity activity = Robolectric.buildActivity(PublishWorkActivity2.class).setup().get();
		View submit = activity.findViewById(R.id.submit);
		submit.performClick();
		assertEquals("还没有选择上传的图片呢。", ShadowToast.getTextOfLatestToast());
		slot(activity, 0);
		camera(activity, Color.RED);
		confirmPreview(activity);
		submit.performClick();
		assertEquals("为作品说几句话吧。", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText)).setText("作品");
		submit.performClick();
		assertEquals("还没有是头发类型呢。", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.rb_man).performClick();
		submit.performClick();
		assertEquals("还没有给作品添加标签哦。", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.cb_perm).performClick();
		// complete, but nobody is logged in
		submit.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertFalse(activity.isFinishing());
	}

	/**
	 * The hairwomanshort button starts PublishWorkActivity with the intent passed on here. That
	 * screen shows the type name and publishes one album photo, with no preview confirmed, as
	 * workType 3.
	 */
	@Test
	public void theTypeFormPublishesAWorkOfItsType() throws Exception {
		TestSupport.logIn("13800000010", 1);
		Activity form = Robolectric.buildActivity(PublishActivity.class).setup().get();
		form.findViewById(R.id.hairwomanshort).performClick();
		Intent next = shadowOf(form).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(PublishWorkActivity.class, next).setup().get();
		assertEquals("女短发", ((TextView) activity.findViewById(R.id.textType)).getText().toString());
		album(activity, Color.YELLOW);
		((EditText) activity.findViewById(R.id.editText)).setText("短发");
		activity.findViewById(R.id.submit).performClick();
		waitForToast("作品发布成功!");
		Work work = state.works.values().iterator().next();
		assertEquals(3, work.workType);
		assertEquals(1, work.images.size());
	}

	/**
	 * The camera answers with a null result intent; the photo must still be taken from the
	 * EXTRA_OUTPUT file and uploaded.
	 */
	@Test
	public void theTypeFormKeepsAPhotoFromACameraThatAnswersNoIntent() throws Exception {
		TestSupport.logIn("13800000011", 1);
		Activity activity = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		camera(activity, Color.RED);
		((EditText) activity.findViewById(R.id.editText)).setText("短发");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("添加到发布队列。", ShadowToast.getTextOfLatestToast());
		waitForToast("作品发布成功!");
		assertEquals(1, state.works.values().iterator().next().images.size());
	}

	/**
	 * After one album photo, a long press on slot 1 must open no dialog, and a second album photo
	 * still fills a slot, giving two images.
	 */
	@Test
	public void theTypeFormOffersNoDeleteOnAnEmptySlot() throws Exception {
		TestSupport.logIn("13800000012", 1);
		Activity activity = Robolectric.buildActivity(PublishWorkActivity.class).setup().get();
		album(activity, Color.RED);
		((GridView) activity.findViewById(R.id.gridView)).getChildAt(1).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		album(activity, Color.BLUE);
		((EditText) activity.findViewById(R.id.editText)).setText("短发");
		activity.findViewById(R.id.submit).performClick();
		waitForToast("作品发布成功!");
		assertEquals(2, state.works.values().iterator().next().images.size());
	}

	/**
	 * Long-presses a slot, confirms removal, then idles the main looper so work queued by the
	 * dialog runs before the next step.
	 */
	private static void removeSlot(Activity activity, int position) {
		((GridView) activity.findViewById(R.id.gridView)).getChildAt(position).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * With nobody logged in, reaching LoginActivity shows the photo check passed: removing the
	 * empty slot 1 must not drop slot 0's photo from the count.
	 */
	@Test
	public void removingAnEmptySlotKeepsThePhotoCounted() throws Exception {
		Activity activity = filledForm(Color.RED);
		removeSlot(activity, 1);
		activity.findViewById(R.id.submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Slot 0's photo is replaced by a second camera shot and then removed; the form must then
	 * report no photo, showing that the replacement was counted once, not twice.
	 */
	@Test
	public void aReplacedPhotoIsCountedOnce() throws Exception {
		Activity activity = filledForm(Color.RED);
		slot(activity, 0);
		camera(activity, Color.GREEN);
		confirmPreview(activity);
		removeSlot(activity, 0);
		activity.findViewById(R.id.submit).performClick();
		assertEquals("还没有选择上传的图片呢。", ShadowToast.getTextOfLatestToast());
	}
}

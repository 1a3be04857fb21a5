/*
 * Shows the logged-in account's profile settings and lets the user replace the head image.
 * takePhoto or selectPictures start an outside activity, and onActivityResult decodes that image
 * and sends it to CropImage. When the cropped bitmap comes back, it is written to a file, and
 * uploadIcon broadcasts an update request with that path. The receiver, registered for "32zx" from
 * onCreate to onDestroy, closes the progress dialog and on code "0" stores the new head image id
 * in the shared account info. The rows shown depend on account type and on the login source saved
 * in shared preferences.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.cutp.CropImage;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.UpdateHeadIconRequest;
import com.cymetra.mybarber.app.network.response.UpdateHeadIconResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.BitmapUtil;
import com.eltalor.util.CropUtil;
import com.eltalor.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PersonSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvBarber;
	private TextView tvShop;
	private TextView tvPass;
	private ImageView imageHead;
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter intentFilter;
	/**
	 * Path of the last cropped image file. While it is empty, uploadIcon sends nothing.
	 */
	private String url = "";
	private ProgressDialog dialog;
	/**
	 * Login source read from shared preferences; only 0 shows the password row.
	 */
	private int source = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		textTitle=(TextView)findViewById(R.id.title);
		textTitle.setText("个人信息");
		source=SharedPreferencesUtils.getInt(this, "login_source");
		initView();
		intentFilter = new IntentFilter();
		intentFilter.addAction("32zx");
		// Registered with HttpNetService.PERMISSION, so only senders holding it reach the
		// receiver; onDestroy unregisters it.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
	}

	private void initView() {
		tvBarber = (TextView) findViewById(R.id.barber);
		tvShop = (TextView) findViewById(R.id.shop);
		// Type 0 hides both rows, and every other type shows the barber row. The shop row is
		// hidden in all three branches.
		if (BarberApplication.accountInfo.getAccountType() == 0) {
			tvBarber.setVisibility(View.GONE);
			tvShop.setVisibility(View.GONE);
		} else if (BarberApplication.accountInfo.getAccountType() == 1) {
			tvBarber.setVisibility(View.VISIBLE);
			tvShop.setVisibility(View.GONE);
		} else {
			tvBarber.setVisibility(View.VISIBLE);
			tvShop.setVisibility(View.GONE);
		}

		tvPass = (TextView) findViewById(R.id.passWord);
		if (source == 0) {
			tvPass.setVisibility(View.VISIBLE);
		} else {
			tvPass.setVisibility(View.GONE);
		}
		imageHead = (ImageView) findViewById(R.id.imageHead);
		initData();
	}

	private void initData() {
		// The image loads only for a non-null, non-empty id, with the URL built as web_path +
		// "/Image/GetHeadImage?fileId=" + id.
		if (BarberApplication.accountInfo.getHeadImageid() != null) {
			if (BarberApplication.accountInfo.getHeadImageid() == null
					|| BarberApplication.accountInfo.getHeadImageid().equals("")) {

			} else {
				ImageLoader imageLoader = new ImageLoader(this, 100, 100,
						R.drawable.picture_head, BarberApplication.accountInfo
								.getHeadImageid());
				String mUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId="
						+ BarberApplication.accountInfo.getHeadImageid();
				imageLoader.DisplayImage(
						BarberApplication.accountInfo.getHeadImageid(),
						imageHead, mUrl);
			}
		}
	}

	// 拍照
	public void takePhoto(View view) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With external storage, the camera is told to write the full photo to save_path/fileName,
		// and onActivityResult reads it back from there. Without storage no output is given, so
		// the camera returns only a small bitmap in the "data" extra.
		if (AndroidUtil.hasSdcard(this)) {
			// Stored in a field because onActivityResult needs the same name to find the photo.
			fileName = Util.getPhotoFileName();
			File file = new File(sdcard_root_path + save_path);
			if (!file.exists()) {
				file.mkdirs();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					sdcard_root_path + save_path, fileName)));
		}
		startActivityForResult(intent, PHOTO_CAMERA);
	}

	// 从相册选择
	public void selectPictures(View view) {
		Intent it = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(it, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * 将bitmap转化为uri，同时调整到剪切大小
	 * 
	 * @param tempPhoto
	 */
	private void cropPhoto(Bitmap tempPhoto) {
		// The bitmap is written to a temp file whose Uri is handed to CropImage with a circle crop
		// and a 200:200 aspect; the result returns as PHOTO_CROP_DATA.
		File f = CropUtil.makeTempFile(tempPhoto, "TEMPIMG.png");
		Intent intent = new Intent(this, CropImage.class);
		Bundle bundle = new Bundle();
		bundle.putString("circleCrop", "true");
		bundle.putInt("aspectX", 200);
		bundle.putInt("aspectY", 200);
		intent.setDataAndType(Uri.fromFile(f), "image/jpeg");
		intent.putExtras(bundle);
		startActivityForResult(intent, PHOTO_CROP_DATA);
	}

	/**
	 * Broadcasts an update request carrying the local file path in url, then shows a progress
	 * dialog. Either a cancel or the receiver clears that dialog.
	 */
	private void uploadIcon() {
		if (url != null && !url.equals("")) {
			Intent intent = new Intent();
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			intent.setPackage(getPackageName());
			UpdateHeadIconRequest updateHeadIconRequest = new UpdateHeadIconRequest();
			updateHeadIconRequest.setAccount(BarberApplication.account);
			updateHeadIconRequest.setUrl(url);
			HttpConnRunnable httpConn = new HttpConnRunnable(this,
					0,
					"32",
					updateHeadIconRequest);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", httpConn);
			intent.putExtras(bundle);
			sendBroadcast(intent);

			dialog = new ProgressDialog(PersonSettingActivity.this);
			dialog.setMessage("图片上传中，请稍后");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d("******", "dialog cancel.");
					// Nulling the field makes the receiver skip its own dismiss.
					PersonSettingActivity.this.dialog.dismiss();
					PersonSettingActivity.this.dialog = null;
				}
			});
			dialog.show();
		}
	}

	public void modifyNickName(View view) {
		Intent intent = new Intent(this, ModifyNickNameActivity.class);
		startActivity(intent);
	}

	public void modifyPass(View view) {
		Intent intent = new Intent(this, ModifyPwdActivity.class);
		startActivity(intent);
	}

	public void modifyBarberInfo(View view) {
		Intent intent = new Intent(this, BarberInfoActivity2.class);
		startActivity(intent);
	}

	public void modifyShopInfo(View view) {
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog closes for any broadcast received, before the action is checked.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (intent.getAction().equals(
					"32zx")) {
				String result = intent
						.getStringExtra("Result");
				UpdateHeadIconResponse response = new Gson().fromJson(result,
						UpdateHeadIconResponse.class);
				// An unparseable reply shows no message.
				if (response != null) {
					if (response.getCode().equals("0")) {
						// Written to the shared account info, so later initData calls build the
						// image URL from the new id.
						BarberApplication.accountInfo.setHeadImageid(response
								.getHeadImageid());
						Toast.makeText(PersonSettingActivity.this, "头像更新成功！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonSettingActivity.this,
								response.getInfo(), Toast.LENGTH_SHORT).show();
					}
				}

			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	// 选择照片做处理
	public static final String sdcard_root_path = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public static final String save_path = "/com.barber/image";
	/**
	 * Request codes; onActivityResult dispatches on them, so they must stay distinct.
	 */
	private static final int PHOTO_CAMERA = 1;
	// 相册
	private static final int PHOTO_PICKED_WITH_DATA = 0;
	// 裁剪做于之后
	private static final int PHOTO_CROP_DATA = 2;
	// 修改个人信息
	public static final int MODIFY_PROFILE = 3;
	public String fileName = "";
	private String path = "";

	/**
	 * 选择图片之后返回的Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 是否接收成功
		if (resultCode == RESULT_OK) {
			// Any successful result locks the screen to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Bitmap tempPhoto = null;
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:

				ContentResolver cr = this.getContentResolver();
				Uri originalUri;
				try {
					originalUri = data.getData();
					InputStream is = cr.openInputStream(originalUri);
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inJustDecodeBounds = false;
					// Decodes at half width and half height; a 2000x1500 image becomes 1000x750, a
					// quarter of the pixels.
					option.inSampleSize = 2;
					// Any exception leaves tempPhoto null, so no crop starts.
					tempPhoto = BitmapFactory.decodeStream(is, null, option);
				} catch (Exception e) {
				}
				break;
			case PHOTO_CAMERA:
				if (AndroidUtil.hasSdcard(this)) {
					path = sdcard_root_path + save_path + "/" + fileName;
					tempPhoto = BitmapUtil.decodeFile(new File(path));
				} else {
					tempPhoto = (Bitmap) data.getParcelableExtra("data");
					path = "";
				}
				break;
			// 裁剪好照片，上传照片
			case PHOTO_CROP_DATA:
				// CropImage returns the cropped bitmap in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				imageHead.setImageBitmap(bitmap);

				// The cropped bitmap is saved here at JPEG quality 100, and this path is what
				// uploadIcon sends.
				url = Environment.getExternalStorageDirectory() + "/temp.png";
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(url);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the file cannot be opened nothing is uploaded, although the image view
					// already shows the crop.
					return;
				}
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				uploadIcon();
				return;
			case MODIFY_PROFILE:
				// Reloads the head image from the current account info.
				initData();
				return;
			}
			// 是否做选择图片 之后的处理
			if (tempPhoto != null) {
				cropPhoto(tempPhoto);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
}

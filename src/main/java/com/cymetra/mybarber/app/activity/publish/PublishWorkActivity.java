/*
 * Builds a post of a work from text, a hair type and up to eight photos taken by camera or picked
 * from the gallery, then queues it by broadcasting a request to the app's network service.
 * imageList and bmps are parallel lists that always hold maxPicture slots. imageFlag counts the
 * filled slots, which always lead the lists. A new photo goes into slot imageFlag, and a deletion
 * shifts later slots forward and appends an empty one. onActivityResult decodes the returned
 * photo, stores a thumbnail and its file path, and advances imageFlag. type holds the work code
 * sent with the request and is chosen through a list dialog.
 */
package com.cymetra.mybarber.app.activity.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.PublishWorkGridViewAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.PictureUtil;
import com.eltalor.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布美发师作品
 *
 */
public class PublishWorkActivity extends BaseActivity implements DialogInterface.OnClickListener{
	
	private EditText editText;
	private TextView textView;
	private GridView gridView;
	private LinearLayout hideLayout;
	private int screenWidth;
	private int imageWidth;
	private int imageHeight;
	private int type = 0; //0代表男发1代表女长发3代表女短发4代表盘发/编发
	/**
	 * Upload entries, index-aligned with bmps; empty slots have no url set.
	 */
	private ArrayList<PublishImage> imageList = new ArrayList<PublishImage>();
	/**
	 * Grid thumbnails, index-aligned with imageList; null marks an empty slot.
	 */
	private ArrayList<Bitmap> bmps = new ArrayList<Bitmap>();
	private PublishWorkGridViewAdapter adapter;
	
	private final int maxPicture = 8;
	private String[] strArray = new String[]{"男发","女长发","女短发","盘发编发"};
	private String title = "选择类型";
	private int hairType = 0;
	private boolean isHide = true;
	/**
	 * Number of filled leading slots, and also the index the next photo fills.
	 */
	private int imageFlag =0;
	private final int SELECT_CAMER = 12;
	public static final String sdcard_root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String save_path = "/lfs/image";
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 0; // 这里的IMAGE_CODE是自己任意定义的
	private ProgressDialog dialog;
	/**
	 * Replaced with a fresh name on each camera capture that has external storage.
	 * onActivityResult rebuilds the saved path from it.
	 */
	public String fileName = "lfs_.jpg";
	/**
	 * Shared result of decoding: onActivityResult and getImage write it, and it is recycled once
	 * its thumbnail is made.
	 */
	public Bitmap bitmap;
	private String content;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_work);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		initView();
		setType();
	}
	
	private void initData(){
		imageList.clear();
		// Creates eight empty slots in both lists. It runs once, from initView, before the adapter
		// is built on bmps.
		for(int i =0; i < maxPicture ; i ++){
			PublishImage image2 = new PublishImage();
			imageList.add(image2);
			bmps.add(null);
		}
	}
	
	private void initView(){
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		// Four square cells across, e.g. 1080 px wide gives 1080/4-10 = 260 px each way, used as
		// the gallery decode size.
		imageWidth = screenWidth / 4 -10;
		imageHeight = imageWidth;
		editText = (EditText) findViewById(R.id.editText);
		textView = (TextView) findViewById(R.id.textType);
		hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
		gridView = (GridView) findViewById(R.id.gridView);
		initData();
		adapter = new PublishWorkGridViewAdapter(this, bmps);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {
				// A long press on an empty slot is not consumed.
				if(index >= imageFlag){
					return false;
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(PublishWorkActivity.this);
					builder.setTitle("提醒");
					builder.setMessage("从上传序列删除该照片？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing shifts later slots forward. With imageFlag 3, deleting
							// index 0 leaves filled slots at 0 and 1 and sets imageFlag to 2.
							imageList.remove(index);
							bmps.remove(index);
							if(imageFlag > 0){
								imageFlag --;
							}
							// After a removal the lists hold seven entries, so an empty slot is
							// added at the end to restore eight.
							if(imageList.size() < maxPicture){
								PublishImage image = new PublishImage();
								imageList.add(image);
								bmps.add(null);
							}
							adapter.notifyDataSetChanged();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					builder.show();
					return true;
				}
			}
		});
		
	}
	private void setType() {
		String str = "男发";
		// Maps work codes 0, 1, 3 and 4 to the four labels. Any other code, such as 2, keeps the
		// default "男发".
		switch (type) {
		case 0:
			str = strArray[0];
			break;
		case 1:
			str = strArray[1];
			break;
		case 3:
			str = strArray[2];
			break;
		case 4:
			str = strArray[3];
			break;
		default:
			break;
		}
		textView.setText(str);
	}
	
	private boolean checkData(){
		boolean flag = false;
		content = editText.getText().toString().trim();
		// Text is trimmed first, so whitespace alone counts as empty. Then at least one photo is
		// required.
		if(content == null ||"".equals(content)){
			Toast.makeText(this, "请对作品说几句吧。", Toast.LENGTH_LONG).show();
		}else{
			if(imageFlag == 0){
				Toast.makeText(this, "还没有选择上传的作品和图片哦。", Toast.LENGTH_LONG).show();
			}else{
				flag = true;
			}
		}
		return flag;
	}
	public void submit(View view){
		if(checkData()){
			if(BarberApplication.isLogin){
				Intent intent = new Intent();
				intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
				intent.setPackage(getPackageName());
				PublishWorkRequest request = new PublishWorkRequest();
				request.setContent(content);
				// All eight slots are passed, including the empty ones after imageFlag.
				request.setImages(imageList);
				request.setAccount(BarberApplication.account);
				request.setType(BarberApplication.type);
				request.setWorkType(type);
				request.setPublishTime(System.currentTimeMillis());
				request.setAccountId(BarberApplication.accountInfo.getId());
				// Sent the same way as the other network requests. The screen finishes at once and
				// does not wait for a reply.
				HttpConnRunnable runnable = new HttpConnRunnable(this, 1, "36", request);
				Bundle bundle  = new Bundle();
		        bundle.putParcelable("HttpPoolParamFxmKey",runnable);
		        intent.putExtras(bundle);
		        sendBroadcast(intent);
		        Toast.makeText(this, "添加到发布队列。", Toast.LENGTH_LONG).show();
		        finish();
			}else{
				//先登录再去发布作品
				switchToLogin();
			}
		}
	}
	
	public void showHide(View view){
		// Toggles the picker panel. The photo actions call this with null, which flips the panel,
		// closing it when they were opened from it.
		if(isHide){
			isHide = false;
			hideLayout.setVisibility(View.VISIBLE);
		}else{
			isHide = true;
			hideLayout.setVisibility(View.GONE);
		}
	}
	
	public void takePicture(View v) {
		showHide(null);
	 	// Checked before launching, so a ninth photo never reaches onActivityResult.
	 	if(imageFlag >= maxPicture){
 			Toast.makeText(this, "最多可以添加" + maxPicture + "张作品。", Toast.LENGTH_LONG).show();
 		}else{
 			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
 			// With external storage, the camera is told to write the full image to save_path under
 			// a new name. Without it, onActivityResult uses the small bitmap from the "data"
 			// extra.
 			if (AndroidUtil.hasSdcard(this)) {
 				fileName = Util.getPhotoFileName();
 				File file = new File(sdcard_root_path + save_path);
 				if (!file.exists()) {
 					file.mkdirs();// 创建文件夹
 				}
 				intent.putExtra(MediaStore.EXTRA_OUTPUT,
 						Uri.fromFile(new File(sdcard_root_path + save_path, fileName)));
 			}
 			startActivityForResult(intent, SELECT_CAMER);
 		}
	}
	    
	public void readFromFile(View v){
		showHide(null);
	 	if(imageFlag >= maxPicture){
	    	Toast.makeText(this, "最多可以添加" + maxPicture + "张作品。", Toast.LENGTH_LONG).show();
	     }else{
	    	Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
	        getAlbum.setType(IMAGE_TYPE); 
	    	startActivityForResult(getAlbum, IMAGE_CODE);
	     }
	}
	 @Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
 		// Cancelled or failed picks leave every slot untouched.
 		if (resultCode == Activity.RESULT_OK) {
 			bitmap = null;
 			String thumbnailPath = null;
 			/**
 			 * 因为两种方式都用到了startActivityForResult方法，这个方法执行完后都会执行onActivityResult方法， 所以为了区别到底选择了那个方式获取图片要进行判断，这里的requestCode跟startActivityForResult的第二个参数对应
 			 */
 			if (requestCode == IMAGE_CODE) {
 				try {
 					// 获取用户选择的文件URI
 					Uri selectedImage = imageReturnIntent.getData();
 					String[] columns = { MediaStore.Images.Media.DATA };
 					// Resolves the picked content URI to a file path through the DATA column. Any
 					// exception, such as a null cursor, is printed and leaves bitmap null, so no
 					// slot is filled.
 					Cursor cursor = managedQuery(selectedImage, columns, null, null, null);
 					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
 					cursor.moveToFirst();
 					String filePath = cursor.getString(columnIndex);
 					thumbnailPath = filePath;
 					// Decoded near the grid cell size to limit memory.
 					bitmap = PictureUtil.getSmallBitmap(filePath, imageWidth, imageHeight);// 选择本地图片
 				} catch (Exception e) {
 					e.printStackTrace();
 				}
 			} else if (requestCode == SELECT_CAMER) {
 				// With an output file set, many camera apps return no intent.
 				if (imageReturnIntent != null || AndroidUtil.hasSdcard(this)) {
 					if (AndroidUtil.hasSdcard(this)) {//如果有sdcard
 						String imgName = sdcard_root_path + save_path+"/"+fileName;
 						thumbnailPath = imgName;
 						// getImage stores its result in the bitmap field, which the check below
 						// reads.
 						getImage(imgName);
 					} else {//如果没插sdcard
 						// With no storage, no file is kept, so the stored path is an empty string.
 						bitmap = (Bitmap) imageReturnIntent.getExtras().get("data");
 						thumbnailPath = "";
 					}
 				}
 			}
 			// Only a successful decode fills a slot and advances imageFlag.
 			if (bitmap != null) {
 				// The grid gets a 100x100 copy, so the decoded bitmap can be recycled right after.
 				Bitmap bmp = PictureUtil.getBmpThumbnail(bitmap,100, 100);//要显示的缩略图的宽度 高度	
 				bmps.set(imageFlag, bmp);
 				bitmap.recycle();
 				imageList.get(imageFlag).setUrl(thumbnailPath);
 				imageFlag ++;
 				adapter.notifyDataSetChanged();
 			}
 		}
 	}
	private void createDialog(){
		AlertDialog.Builder builder = AndroidUtil.getListDialogBuilder(this, strArray, title, this);
		builder.show();
	}
	//按maxH计算采样率后解码图片
 	private void getImage(String pathName) {
 		android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
 		// The first pass reads only the dimensions into options.
 		options.inJustDecodeBounds = true;
 		bitmap = BitmapFactory.decodeFile(pathName, options); // 此时返回bm为空
 		// Sample ratio is height over maxH, rounded half up: 1000 gives 5, 1100 gives 5 with
 		// remainder 0.5 and so 6, and 150 gives 0 with remainder 0.75 and so 1.
 		int be = (int) (options.outHeight / (float) maxH);
 		int ys = options.outHeight % maxH;// 求余数
 		float fe = ys / (float) maxH;
 		if (fe >= 0.5){
 			be = be + 1;
 		}
 		// Keeps the ratio at least 1, e.g. for a 50 px image, where the quotient is 0 and the
 		// remainder is under half.
 		if (be <= 0){
 			be = 1;
 		}
 		options.inSampleSize = be;
 		options.inJustDecodeBounds = false;
 		bitmap = BitmapFactory.decodeFile(pathName, options);
 	}
 	/**
 	 * Target height in pixels for the sample ratio in getImage.
 	 */
 	int maxH=200;
 	
 	public void changeType(View view){
 		// The list dialog is built with this activity as its click listener, so a choice arrives
 		// in onClick.
 		createDialog();
 	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Maps dialog positions back to work codes: position 2 gives 3 and position 3 gives 4,
		// skipping code 2, the reverse of setType.
		switch(which){
			case 0:
				type=0;
				break;
			case 1:
				type=1;
				break;
			case 2:
				type=3;
				break;
			case 3:
				type=4;
				break;
			default:
				break;
		
		}
		setType();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

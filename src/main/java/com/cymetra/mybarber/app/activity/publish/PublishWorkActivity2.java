/*
 * Lets the user put together a hair-work post and hand it off for upload. The post has a grid of
 * image slots, a text, a hair type chosen with radio buttons and service tags chosen with check
 * boxes. The slot models in list and the upload entries in imageList run in parallel, so one index
 * addresses both. Tapping a slot stores its index in currentLocation, and a camera or gallery
 * picture is previewed in ViewImageActivity before it fills that slot. imageFlag counts filled
 * slots for the picker limit, the delete dialog and validation. submit validates the post,
 * broadcasts the request within the app's package and closes the screen.
 */
package com.cymetra.mybarber.app.activity.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.PublishWorkAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.model.PublishGridInfo;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.PictureUtil;
import com.eltalor.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the seven radio buttons and its own check listener
 * for three check boxes, so each callback switches on the view id.
 */
public class PublishWorkActivity2 extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private GridView gridView;
	private PublishWorkAdapter adapter;
	/**
	 * Holds one upload entry per slot index, each with a direction and a URL that is null while
	 * the slot is empty. The whole list goes into the request, empty entries included.
	 */
	private ArrayList<PublishImage> imageList = new ArrayList<PublishImage>();

	//发送请求界面数据
	private List<PublishGridInfo> list = new ArrayList<PublishGridInfo>();
	
	private boolean isHide = true;//true为隐藏状态
	/**
	 * Goes up when an empty slot gets an image and down when a filled slot is cleared. It is
	 * compared with maxPicture before the camera or gallery opens, and checkData requires it to be
	 * above zero.
	 */
	private int imageFlag = 0;//已选择的图片数目
	private int maxPicture = 8;//最多图片数量
	
	private LinearLayout hideLayout;
	private String content = "";
	
	//作品信息
	private int type = -1;
	/**
	 * checkData rebuilds this on every submit from cbs, so it only ever holds the numbers 1 to 3.
	 */
	private ArrayList<Integer> workTagList = new ArrayList<Integer>();
	/**
	 * Holds the checked state of cut, perm and dye, in that order. cbAll has no listener, so it is
	 * never reflected here.
	 */
	private Boolean[] cbs = new Boolean[]{false,false,false};
	
	/**
	 * tag1 names the chosen hair type and tag2 the checked services. updateTag joins them into
	 * tvTag.
	 */
	private String tag1 = "",tag2 = "";
	
	private RadioButton rbMan,rbWoman,rbNature,rbLong,rbMiddle,rbShort,rbModel;
	private CheckBox cbCut,cbPerm,cbDye,cbAll;
	private RadioGroup rg1,rg2;
	private TextView tvTag;
	private EditText etContent;
	
	private LinearLayout fixLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_work2);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("发布作品");
		
		// The path field is shared. Here it takes the launching intent's image, and later
		// onActivityResult reuses it to carry a picked image through the preview round trip.
		path = getIntent().getStringExtra("path");
		direction = getIntent().getIntExtra("direction", 0);
		initView();
		initData();
		
		// This fills the same list object that initData already handed to the adapter.
		setListData();
		
		// Directions 0 to 3 fill the slot with the same index, and direction 9 fills slot 4; any
		// other value fills no slot.
		if(path != null && !path.equalsIgnoreCase("")){
			getImage(path);
			if(bitmap != null){
				// Only the 100x100 thumbnail is kept in the slot model; the imageList entry keeps
				// the file path for upload.
				Bitmap bmp = PictureUtil.getBmpThumbnail(bitmap, 100, 100);
				imageFlag ++;
				switch (direction) {
				case 0:
					list.get(0).setBitmap(bmp);
					list.get(0).setDirection(direction);
					list.get(0).setHasImage(true);
					list.get(0).setStrDirection(Data.HairImageType.hairTypeName[0]);
					
					imageList.get(0).setDirection(direction);
					imageList.get(0).setUrl(path);
					break;
				case 1:
					list.get(1).setBitmap(bmp);
					list.get(1).setDirection(direction);
					list.get(1).setHasImage(true);
					list.get(1).setStrDirection(Data.HairImageType.hairTypeName[1]);
					
					imageList.get(1).setDirection(direction);
					imageList.get(1).setUrl(path);
					break;
				case 2:
					list.get(2).setBitmap(bmp);
					list.get(2).setDirection(direction);
					list.get(2).setHasImage(true);
					list.get(2).setStrDirection(Data.HairImageType.hairTypeName[2]);
					
					imageList.get(2).setDirection(direction);
					imageList.get(2).setUrl(path);
					break;
				case 3:
					list.get(3).setBitmap(bmp);
					list.get(3).setDirection(direction);
					list.get(3).setHasImage(true);
					list.get(3).setStrDirection(Data.HairImageType.hairTypeName[3]);
					
					imageList.get(3).setDirection(direction);
					imageList.get(3).setUrl(path);
					break;
				case 9:
					list.get(4).setBitmap(bmp);
					list.get(4).setDirection(direction);
					list.get(4).setHasImage(true);
					list.get(4).setStrDirection(Data.HairImageType.hairTypeName[4]);
					
					imageList.get(4).setDirection(direction);
					imageList.get(4).setUrl(path);
					break;
				}
				
				// The full-size decode has served its purpose once the thumbnail exists, so it is
				// recycled here.
				bitmap.recycle();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void setListData(){
		// Builds six slots. Indices 0 to 4 take the hairType and hairTypeName of the same index,
		// and slot 5 repeats index 4, so the last two slots share a direction.
		for(int i = 0; i < 5; i ++){
			PublishGridInfo pgi = new PublishGridInfo();
			pgi.setDirection(Data.HairImageType.hairType[i]);
			pgi.setStrDirection(Data.HairImageType.hairTypeName[i]);
			list.add(pgi);
		}
		PublishGridInfo pgi = new PublishGridInfo();
		pgi.setDirection(Data.HairImageType.hairType[4]);
		pgi.setStrDirection(Data.HairImageType.hairTypeName[4]);
		list.add(pgi);
	}
	
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setVerticalSpacing(15);
		gridView.setHorizontalSpacing(5);
		rbMan = (RadioButton) findViewById(R.id.rb_man);
		rbWoman = (RadioButton) findViewById(R.id.rb_woman);
		rbNature = (RadioButton) findViewById(R.id.rb_nature);
		rbLong = (RadioButton) findViewById(R.id.rb_long);
		rbMiddle = (RadioButton) findViewById(R.id.rb_middle);
		rbShort = (RadioButton) findViewById(R.id.rb_short);
		rbModel = (RadioButton) findViewById(R.id.rb_model);
		rg1 = (RadioGroup) findViewById(R.id.rg1);
		rg2 = (RadioGroup) findViewById(R.id.rg2);
		cbCut = (CheckBox) findViewById(R.id.cb_cut);
		cbPerm = (CheckBox) findViewById(R.id.cb_perm);
		cbDye = (CheckBox) findViewById(R.id.cb_dye);
		cbAll = (CheckBox) findViewById(R.id.cb_all);
		tvTag = (TextView) findViewById(R.id.tag);
		etContent = (EditText) findViewById(R.id.editText);
		
		hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
		
		rbMan.setOnClickListener(this);
		rbWoman.setOnClickListener(this);
		rbNature.setOnClickListener(this);
		rbLong.setOnClickListener(this);
		rbMiddle.setOnClickListener(this);
		rbShort.setOnClickListener(this);
		rbModel.setOnClickListener(this);
		cbCut.setOnCheckedChangeListener(this);
		cbPerm.setOnCheckedChangeListener(this);
		cbDye.setOnCheckedChangeListener(this);
		
		// The length group stays hidden until the woman button is clicked.
		rg1.setVisibility(View.GONE);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped index is kept until the picture comes back from ViewImageActivity,
				// where it selects the slot to fill.
				currentLocation = position;
				showHide(null);
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning true consumes the long press, so no item click toggles the panel
				// afterwards.
				AlertDialog.Builder builder = new AlertDialog.Builder(PublishWorkActivity2.this);
    	        builder.setTitle("提醒");
    	        builder.setMessage("从上传序列删除该照片？");
    	        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
    	          @Override
    	          public void onClick(DialogInterface dialog, int which) {
    	        	  // The entry is emptied in place, so imageList keeps its size and its order.
    	        	  imageList.get(position).setUrl(null);
    	        	  // imageFlag counts filled slots. It gates the picture limit and the empty
    	        	  // check in checkData, so an empty slot leaves it as it is.
    	        	  if (list.get(position).getBitmap() != null) imageFlag --;
    	        	  list.get(position).setBitmap(null);
    	        	  list.get(position).setHasImage(false);
    	        	  adapter.notifyDataSetChanged();
    	          }
    	        });
    	        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
    	          @Override
    	          public void onClick(DialogInterface dialog, int which) {
    	            dialog.cancel();
    	          }
    	          });
    	        builder.show();
				return true;
			}
		});
		
		fixLayout = (LinearLayout) findViewById(R.id.fixLayout);

	}
	private void initData() {
		adapter = new PublishWorkAdapter(this, list);

		gridView.setAdapter(adapter);
		
		isHide = true;
		imageList.clear();
		
		// Entries are created with directions in the same order as setListData, keeping each index
		// aligned with its grid slot. Five follow hairType[0..4], then two more take hairType[4].
		for(int i = 0; i < 5; i ++){
			PublishImage image = new PublishImage();
			image.setDirection(Data.HairImageType.hairType[i]);
			imageList.add(image);
		}
		
		PublishImage image = new PublishImage();
		image.setDirection(Data.HairImageType.hairType[4]);
		imageList.add(image);
		
		//准备对应的数据
		PublishImage image1 = new PublishImage();
		image1.setDirection(Data.HairImageType.hairType[4]);
		imageList.add(image1);
	}
	
	private boolean checkData(){
		// The checks run in order (images, text, type, tags), and only the first failure is shown.
		if(imageFlag == 0){
			Toast.makeText(PublishWorkActivity2.this, "还没有选择上传的图片呢。", Toast.LENGTH_LONG).show();
			return false;
		}
		
		content = etContent.getText().toString();
		if(content == null || content.equals("")){
			Toast.makeText(PublishWorkActivity2.this, "为作品说几句话吧。", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(type == -1){
			Toast.makeText(PublishWorkActivity2.this, "还没有是头发类型呢。", Toast.LENGTH_LONG).show();
			return false;
		}
		
		// Each checked box adds its index plus one; for example, cut and dye checked gives [1, 3].
		workTagList.clear();
		for (int i = 0; i < cbs.length; i++) {
			if (cbs[i]) {
				workTagList.add(i + 1);
			}
		}
		if (workTagList.size() < 1) {
			Toast.makeText(PublishWorkActivity2.this, "还没有给作品添加标签哦。",
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public void submit(View view) {
		// Validation comes before the login check, so an invalid post never leads to the login
		// screen.
		if (!checkData()) return;
		
		if (!BarberApplication.isLogin) {
			switchToLogin();
		} else {
			Intent intent = new Intent();
			// setPackage keeps the broadcast inside this app.
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");

			PublishWorkRequest request = new PublishWorkRequest();
			request.setContent(content);
			request.setImages(imageList);
			request.setAccount(BarberApplication.account);
			request.setType(BarberApplication.type);
			request.setWorkType(type);
			request.setWorkTagList(workTagList);
			request.setPublishTime(System.currentTimeMillis());
			request.setAccountId(BarberApplication.accountInfo.getId());
			
			// The request travels as a Parcelable runnable in the intent, and submit returns
			// without waiting for any upload.
			HttpConnRunnable runnable = new HttpConnRunnable(this, 1, "36", request);
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey",runnable);
			intent.putExtras(bundle);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
			
			Toast.makeText(PublishWorkActivity2.this, "添加到发布队列。", Toast.LENGTH_LONG).show();
			// The screen closes as soon as the request is queued.
			finish();
		}
	}
	
	/**
	 * The three request codes tell gallery, camera and preview results apart in onActivityResult.
	 */
	private final int SELECT_CAMER = 12;
	private String fileName = "";
	public static final String save_path = "/com.barber/image";// 缓存图片存放的路径
	/**
	 * This is evaluated once, when the class loads.
	 */
	public static final String sdcard_root_path = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	public Bitmap bitmap;
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 11;
	private final int VIEW_IMAGE = 13;
	
	private int direction = 0;
	private int currentLocation = 0;
	
	public void takePicture(View v){
		showHide(null);
		// A full count shows a toast instead of opening the camera.
		if(imageFlag >= maxPicture){
			Toast.makeText(PublishWorkActivity2.this, "最多可以添加8张作品。", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With external storage, the camera writes the full picture to a new file under
			// save_path. Without it, no output is given, so only the small bitmap in the result's
			// "data" extra comes back.
			if (AndroidUtil.hasSdcard(PublishWorkActivity2.this)) {
				fileName = Util.getPhotoFileName();
				File file = new File(sdcard_root_path + save_path);
				if (!file.exists()) {
					file.mkdirs();// 创建照片的存储目录
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						sdcard_root_path + save_path, fileName)));
			}
			startActivityForResult(intent, SELECT_CAMER);
		}
	}
	
	public void readFromFile(View v){
		showHide(null);
		if(imageFlag >= maxPicture){
			Toast.makeText(PublishWorkActivity2.this, "最多可以添加8张作品。", Toast.LENGTH_LONG).show();
		}else{
			Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
			getAlbum.setType(IMAGE_TYPE);
			startActivityForResult(getAlbum, IMAGE_CODE);
		}
	}
	
	String path = null;
	/**
	 * Toggles the panel; takePicture and readFromFile call it too, so picking a source closes a
	 * panel that a slot tap opened.
	 */
	public void showHide(View view){
		if(isHide){
			isHide = false;
			hideLayout.setVisibility(View.VISIBLE);
		}else{
			isHide = true;
			hideLayout.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored and leave every slot unchanged.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == IMAGE_CODE) {

				try {
					// Resolves the gallery content URI to a file path through the media DATA
					// column.
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询多媒体数据库
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					// 获得图片路径所在列的索引值
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					path = cursor.getString(column_index);

				} catch (Exception e) {
					// Any failure here, such as a null cursor, ends the flow without a preview.
					e.printStackTrace();
					return;
				}
			} else if (requestCode == SELECT_CAMER) {
				if (AndroidUtil.hasSdcard(PublishWorkActivity2.this)) {
					// fileName is the one generated in takePicture for this capture.
					path = sdcard_root_path + save_path + "/" + fileName;
				} else {
					bitmap = (Bitmap) data.getParcelableExtra("data");
					// An empty path marks that the camera bitmap is already in memory, so nothing
					// needs to be decoded later.
					path = "";
				}
			}else if(requestCode == VIEW_IMAGE){
				// An empty path keeps the camera's own bitmap.
				if (!"".equals(path)) getImage(path);
				if (bitmap != null) {
					Bitmap bmp = PictureUtil.getBmpThumbnail(bitmap, 100, 100);
					
					//显示数据
					list.get(currentLocation).setHasImage(true);
					list.get(currentLocation).setBitmap(bmp);
					
					// imageFlag rises only when the slot had no URL, so replacing an existing
					// picture keeps the count.
					if (imageList.get(currentLocation).getUrl() == null) imageFlag ++;
					
					bitmap.recycle();
					imageList.get(currentLocation).setUrl(path);
					adapter.notifyDataSetChanged();
				}
				// Returning here stops the code from opening the preview again.
				return;
			}
			viewImage(path);//查看图片
		}
	}

	private void viewImage(String path) {
		Intent intent = new Intent(this, ViewImageActivity.class);
		intent.putExtra("path", path);
		// The preview's result comes back under VIEW_IMAGE, and only then is the slot filled.
		startActivityForResult(intent, VIEW_IMAGE);
	}
	
	/**
	 * Target height used by getImage to pick the sample size.
	 */
	int maxH = 200;
	private void getImage(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions, which sets bitmap to null until the second
		// decode.
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		// The sample size is the height divided by maxH, rounded to the nearest whole number and
		// never below 1. For example, 1150 gives 5 with a remainder of 150 (0.75 of maxH), so it
		// rises to 6. A height of 90 gives 0 with a ratio of 0.45, which is clamped to 1. Width is
		// not considered.
		int x = (int)((float)options.outHeight / (float)maxH);
		int y = options.outHeight % maxH;
		float o = ((float)y / (float)maxH);
		if (o >= 0.5) {
			++x;
		}
		if (x <= 0) {
			x = 1;
		}
		options.inSampleSize = x;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
	}

	@Override
	public void onClick(View v) {
		// Maps buttons to type: man is 0, long 1, middle 2, short 3, model 4, nature 5.
		switch (v.getId()) {
		case R.id.rb_man:
			tag1 = "男发";
			
			type = 0;
			
			// Man and nature hide the length group and uncheck its buttons, since those types need
			// no length.
			rg1.setVisibility(View.GONE);
			
			rbLong.setChecked(false);
			rbMiddle.setChecked(false);
			rbShort.setChecked(false);
			rbModel.setChecked(false);
			break;
		case R.id.rb_woman:
			// Woman only reveals the length group. type and tag1 keep their earlier values until a
			// length or model button is clicked.
			rg1.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_nature:
			tag1 = "中性";
			
			type = 5;

			rg1.setVisibility(View.GONE);
			
			rbLong.setChecked(false);
			rbMiddle.setChecked(false);
			rbShort.setChecked(false);
			rbModel.setChecked(false);
			break;
		case R.id.rb_long:
			tag1 = "长发";
			type = 1;
			break;
		case R.id.rb_middle:
			tag1 = "中长发";
			type = 2;
			break;
		case R.id.rb_short:
			tag1 = "短发";
			type = 3;
			break;
		case R.id.rb_model:
			tag1 = "造型";
			type = 4;
			break;
		}
		
		// Any radio click clears all service tags, so tags always have to be chosen after the
		// type.
		for(int i = 0; i < cbs.length; i ++){
			cbs[i] = false;
		}
		tag2 = "";
		// Unchecking a box that was checked fires onCheckedChanged, which rebuilds tag2 from the
		// cbs already cleared above.
		cbCut.setChecked(false);
		cbPerm.setChecked(false);
		cbDye.setChecked(false);
		cbAll.setChecked(false);
		
		updateTag();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_cut:
			if(isChecked){
				cbs[0] = true;
			}else{
				cbs[0] = false;
			}
			break;
		case R.id.cb_perm:
			if(isChecked){
				cbs[1] = true;
			}else{
				cbs[1] = false;
			}
			break;
		case R.id.cb_dye:
			if(isChecked){
				cbs[2] = true;
			}else{
				cbs[2] = false;
			}
			break;
		}
		
		tag2 = "";
		
		// tag2 is rebuilt from scratch each time. For example, perm and dye checked gives
		// HairCreateType[1] and HairCreateType[2], each followed by a space.
		for(int i = 0; i < cbs.length; i ++){
			if(cbs[i]){
				tag2 += Data.HairType.HairCreateType[i] + " ";
			}
		}
		
		updateTag();
	}
	
	private void updateTag(){
		tvTag.setText(tag1 + " " + tag2);
	}
}

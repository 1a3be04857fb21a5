/*
 * Drives the personal page: it shows the logged-in account's name, shop, star rating and head
 * image, and routes each button to its screen or to login. All state is shared through the static
 * fields of BarberApplication (isLogin, type, accountInfo), so logging out here affects every
 * screen. The head icon is changed in a chain of activity results: camera or gallery gives a
 * bitmap, cropPhoto sends it to CropImage, the crop result is written to a JPEG, and uploadIcon
 * hands the upload to a broadcast. MyReceiver then takes the "32zx" reply, closes the progress
 * dialog and stores the new head image id.
 */
package com.cymetra.mybarber.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.cutp.CropImage;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.index.ViewMyFavoriteWorksActivity;
import com.cymetra.mybarber.app.activity.index.ViewShopInfoActivity;
import com.cymetra.mybarber.app.activity.index.ViewWorksActivity;
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.activity.person.MsgBoxActivity;
import com.cymetra.mybarber.app.activity.person.MyFansActivity;
import com.cymetra.mybarber.app.activity.person.MyPriceActivity;
import com.cymetra.mybarber.app.activity.person.MyReviewForBarberActivity;
import com.cymetra.mybarber.app.activity.person.PersonSettingActivity;
import com.cymetra.mybarber.app.activity.person.UserInfoActivity;
import com.cymetra.mybarber.app.activity.publish.PublishWorkActivity2;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.UpdateHeadIconRequest;
import com.cymetra.mybarber.app.network.response.UpdateHeadIconResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.CropUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PersonActivity extends BaseActivity 
{
	private TextView tvLoginOrChange;
	/**
	 * Set to this activity in onCreate; because it is static, it holds whichever instance was
	 * created last.
	 */
	public static Context pContext;
	private LinearLayout llUnlogin;
	private LinearLayout llLogin;
	private TextView tvNickName;
	private TextView tvShopName;
	private TextView textViewPrice;
	private TextView textViewShop;
	private ImageView ivStars;
	private ImageView ivHeadIcon;
	/**
	 * Shared by uploadIcon, which creates and shows it, and MyReceiver, which dismisses it; it is
	 * null whenever no upload dialog is open.
	 */
	private ProgressDialog dialog;
	private IntentFilter intentFilter;
	private String nickName;
	private ImageView imagePublish;
	private String shopName;
	/**
	 * The order matters: editHeadIcon treats item 0 as the camera and item 1 as the gallery.
	 */
	private String[] types = { "相机", "相册" };
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery, crop and profile-edit
	 * results apart.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 0;
	private static final int PHOTO_CAMERA = 1;
	private static final int PHOTO_CROP_DATA = 2;
	public static final int MODIFY_PROFILE = 3;
	/**
	 * Path of the cropped JPEG, written in the crop step and read by uploadIcon; it stays empty
	 * until the first crop, so uploadIcon does nothing before then.
	 */
	private String url = "";
	private MyReceiver receiver = new MyReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person);
		intentFilter = new IntentFilter();// 创建IntentFilter对象
		intentFilter.addAction("32zx");
		// Only senders that hold HttpNetService.PERMISSION can deliver to this receiver; onDestroy
		// unregisters it.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
		pContext = this;
	}
	
	private void initView()
	{
		this.tvLoginOrChange = (TextView) findViewById(R.id.loginOrChange);
		this.llUnlogin = (LinearLayout) findViewById(R.id.unlogin);
		this.llLogin = (LinearLayout) findViewById(R.id.login);
		this.tvNickName = (TextView) findViewById(R.id.nickName);
		this.tvShopName = (TextView) findViewById(R.id.shopname);
		this.ivStars = (ImageView) findViewById(R.id.stars);
		this.ivHeadIcon = (ImageView) findViewById(R.id.headIcon);
		this.textViewPrice = (TextView) findViewById(R.id.textPrice);
		this.textViewShop = (TextView) findViewById(R.id.textShop);
		this.imagePublish = (ImageView) findViewById(R.id.publish);
		// Type 0 hides the price, shop and publish entries; every other type shows them.
		if (BarberApplication.type == 0)
		{
			textViewPrice.setVisibility(View.GONE);
			textViewShop.setVisibility(View.GONE);
			imagePublish.setVisibility(View.GONE);
		}
		else
		{
			textViewPrice.setVisibility(View.VISIBLE);
			textViewShop.setVisibility(View.VISIBLE);
			imagePublish.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Called on every resume, so the view lookup and the visibility always follow the current
		// BarberApplication.type, even if it changed while another screen was open.
		initView();
		if (BarberApplication.isLogin)// 如果已经登陆了
		{
			this.tvLoginOrChange.setBackgroundResource(R.drawable.selector_person_exit);
			this.llUnlogin.setVisibility(View.GONE);
			this.llLogin.setVisibility(View.VISIBLE);
			// Only called when logged in, because initData reads accountInfo without a null check.
			initData();
		} 
		else
		// 如果没有登陆
		{
			this.tvLoginOrChange.setBackgroundResource(R.drawable.selector_login);
			this.llUnlogin.setVisibility(View.VISIBLE);
			this.llLogin.setVisibility(View.GONE);
		}
	}

	/**
	 * If the user is logged in, this clears the shared login state that every other handler
	 * checks; otherwise it opens login.
	 */
	public void logOrchange(View view)// 退出登录
	{
		if (BarberApplication.isLogin)// 如果已经登录则退出登录
		{
			BarberApplication.accountInfo = null;
			BarberApplication.isLogin = false;
			this.ivHeadIcon.setBackgroundResource(R.drawable.picture_head);
			this.llUnlogin.setVisibility(View.VISIBLE);
			this.llLogin.setVisibility(View.GONE);
			this.tvLoginOrChange.setBackgroundResource(R.drawable.selector_login);
		}
		else
		{
			toLogin(view);// 转到登录界面
		}
	}

	public void toPersonSetting(View view)// 转到个人资料修改界面
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this,PersonSettingActivity.class);
			startActivity(intent);
		}
	}

	public void preview(View view) 
	{
		Intent intent = new Intent(PersonActivity.this, ViewBarberActivity3.class);
		intent.putExtra("barberId", BarberApplication.accountInfo.getId());
		startActivity(intent);
	}

	public void toSetting(View view)// 转到设置的其他设置界面
	{
		Intent intent = new Intent(PersonActivity.this,MoreSettingActivity.class);
		startActivity(intent);
	}

	private void initData()// 设置相关控件上的显示数据
	{
		//设置星级
		if (BarberApplication.type == 0)
		{
			this.ivStars.setVisibility(View.GONE);
		}
		else
		{			
			// The star count is used directly as an array index; for example, 3 picks the fourth
			// drawable in Data.barberStars, so the count must lie within the array's length.
			this.ivStars.setBackgroundResource(Data.barberStars[BarberApplication.accountInfo.getStars()]);			
		}
		
		//设置昵称
		nickName = BarberApplication.accountInfo.getNickName();
		// A null or empty nickname is replaced by a label for type 0 or type 1; for any other type
		// it is shown unchanged.
		if (nickName == null || nickName.equals(""))
		{
			if (BarberApplication.type == 0)
			{
				nickName = "用户";
			}
			else if (BarberApplication.type == 1)
			{
				nickName = "发型师";
			}
		}
		this.tvNickName.setText(nickName);
		
		//设置商家名称
		shopName = BarberApplication.accountInfo.getShopName();
		// Type 1 gets one fallback label and every other type gets the second one.
		if (shopName == null ||shopName.equals(""))
		{
			if (BarberApplication.type == 1)
			{
				shopName = "发型师用户";
				tvShopName.setText(shopName);
			}
			else
			{
				shopName = "个人用户";
				tvShopName.setText(shopName);
			}
		}
		else
		{
			tvShopName.setText(shopName);
		}
		
		//设置头像
		ivHeadIcon.setBackgroundResource(R.drawable.picture_head);
		if (BarberApplication.accountInfo.getHeadImageid() != null 
				&& BarberApplication.accountInfo.getHeadImageid() != null
				&& !BarberApplication.accountInfo.getHeadImageid().equals(""))
		{
			// The loader gets a 100×100 size, the placeholder drawable and the image id; the URL
			// is the web path plus "/Image/GetHeadImage?fileId=" and that same id.
			ImageLoader imageLoader = new ImageLoader(this, 100, 100,R.drawable.picture_head, BarberApplication.accountInfo.getHeadImageid());
			String URL = com.cymetra.app.lib.protocol.NetProtocol.NetApp.Web_Path + "/Image/GetHeadImage?fileId="
					+ BarberApplication.accountInfo.getHeadImageid();
			imageLoader.DisplayImage(BarberApplication.accountInfo.getHeadImageid(),ivHeadIcon, URL);
		}
	}

	public void viewMyWorks(View view)// 查看我的作品列表
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this,ViewWorksActivity.class);
			intent.putExtra("barberId", BarberApplication.accountInfo.getId());
			// Flag 1 is also sent by viewMyFans; viewMyAttention opens the same fans screen with
			// flag 0.
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	public void viewMyFans(View view)// 查看我的粉丝列表
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this, MyFansActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	}

	public void viewMyPrice(View view)// 查看我的价格表
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent it = new Intent(PersonActivity.this, MyPriceActivity.class);
			startActivity(it);
		}
	}

	public void viewMyLikeWorks(View view)// 查看我的收藏界面
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this,ViewMyFavoriteWorksActivity.class);
			intent.putExtra("barberId", BarberApplication.accountInfo.getId());
			startActivity(intent);
		}
	}

	public void viewMyAttention(View view) // 查看我的关注
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this, MyFansActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
		}
	}

	public void editHeadIcon(View view)// 编辑头像
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, types,"选择", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						switch (which)
						{
							case 0:
	
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The photo comes back through onActivityResult under
								// PHOTO_CAMERA; the gallery pick below comes back under
								// PHOTO_PICKED_WITH_DATA.
								PersonActivity.this.startActivityForResult(intent, PHOTO_CAMERA);
								break;
							case 1:
								Intent it = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								PersonActivity.this.startActivityForResult(it,PHOTO_PICKED_WITH_DATA);
								break;
						}
					}
				});
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any cancelled or failed result ends here, so backing out of the camera, gallery or crop
		// leaves the icon and url unchanged.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		Bitmap tempPhoto = null;
		switch (requestCode) 
		{
			case PHOTO_PICKED_WITH_DATA:// 相册
				ContentResolver cr = this.getContentResolver();
				// A decode failure is swallowed; tempPhoto then stays null and no crop is started.
				try 
				{
					Uri uri = data.getData();
					tempPhoto = BitmapFactory.decodeStream(cr.openInputStream(uri));
				} 
				catch (Exception e) 
				{
				}
				break;
			case PHOTO_CAMERA:// 照相
				if (data != null) 
				{
					// Reads the bitmap that the camera app puts in the "data" extra; if no intent
					// comes back, the method returns without cropping.
					tempPhoto = (Bitmap) data.getParcelableExtra("data");
				}
				else 
				{
					return;
				}
				break;
			case PHOTO_CROP_DATA:// 裁切
				// The crop result is shown at once, then written at JPEG quality 100 to temp.jpg
				// on external storage, and that path is what uploadIcon sends.
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				this.ivHeadIcon.setImageBitmap(photo);
				url = Environment.getExternalStorageDirectory() + "/temp.jpg";
				FileOutputStream out;
				try {
					out = new FileOutputStream(url);
				} 
				catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
				uploadIcon();// 上传头像
				// Returns early so that the crop check at the bottom is not reached again for an
				// image that is already cropped.
				return;
			// The profile editor came back OK, so the labels are refreshed; the case falls through
			// to default, which only breaks.
			case MODIFY_PROFILE:
				initData();
			default:
				break;
		}
		// Only the gallery and camera cases can leave a bitmap here.
		if (tempPhoto != null) 
		{
			cropPhoto(tempPhoto);// 剪切图片
		}
	}

	/**
	 * Equal aspect extras of 200:200 give a 1:1 square, marked as a circle crop; CropImage returns
	 * its result under PHOTO_CROP_DATA.
	 */
	private void cropPhoto(Bitmap photo) // 剪切图片
	{
		File f = CropUtil.makeTempFile(photo, "TEMPIMG.png");
		Intent intent = new Intent(this, CropImage.class);
		Bundle extras = new Bundle();
		extras.putString("circleCrop", "true");
		extras.putInt("aspectX", 200);
		extras.putInt("aspectY", 200);
		intent.setDataAndType(Uri.fromFile(f), "image/jpeg");
		intent.putExtras(extras);
		startActivityForResult(intent, PHOTO_CROP_DATA);
	}

	private void uploadIcon() // 上传图片
	{
		if (this.url != null && !url.equals(""))
		{
			Intent intent = new Intent();
			// setPackage keeps the broadcast inside this app; the request runnable travels as a
			// Parcelable under "HttpPoolParamFxmKey" with the tag "32".
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			UpdateHeadIconRequest request = new UpdateHeadIconRequest();
			request.setAccount(BarberApplication.account);
			request.setUrl(this.url);
			HttpConnRunnable runnable = new HttpConnRunnable(this, 0, "32",request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", runnable);
			intent.putExtras(bundle);
			intent.setPackage(getPackageName());
			this.sendBroadcast(intent);

			// The dialog can be cancelled; cancelling nulls the shared field, so MyReceiver later
			// skips its dismiss.
			dialog = new ProgressDialog(this);
			dialog.setMessage("图片上传中，请稍后");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				@Override
				public void onCancel(DialogInterface dialogInterface) 
				{
					Log.d("******", "dialog cancel.");
					dialog.dismiss();
					dialog = null;
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	/**
	 * Handles the upload reply. It closes any open upload dialog for every action it gets, then
	 * parses "32zx" results as an UpdateHeadIconResponse.
	 */
	private class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
				dialog = null;
			}
			if (intent.getAction().equals("32zx"))// 返回数据转换
			{
				String result = intent.getStringExtra("Result");
				Gson gson = new Gson();
				// Gson returns null for a null result string, and in that case no toast appears.
				UpdateHeadIconResponse response = gson.fromJson(result,UpdateHeadIconResponse.class);
				if (response != null) 
				{
					if (response.getCode().equals("0"))// 更新成功
					{
						// Only the stored id changes; the view already shows the cropped bitmap,
						// and the next initData loads the image by this id.
						BarberApplication.accountInfo.setHeadImageid(response.getHeadImageid());
						Toast.makeText(PersonActivity.this, "头像更新成功！",Toast.LENGTH_SHORT).show();
					}
					else 
					{
						Toast.makeText(PersonActivity.this,response.getInfo(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	public void viewMsgBox(View view)// 查看消息盒子
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this, MsgBoxActivity.class);
			startActivity(intent);
		}
	}

	public void mdfProfile(View view)// 修改个人资料
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			// Started for a result, so an OK return runs the MODIFY_PROFILE branch of
			// onActivityResult; types other than 0 and 1 open nothing.
			if (BarberApplication.type == 0) {
				Intent intent = new Intent(PersonActivity.this,UserInfoActivity.class);
				intent.putExtra("flag", 0);
				startActivityForResult(intent, MODIFY_PROFILE);
			} 
			else if (BarberApplication.type == 1) {
				Intent intent = new Intent(PersonActivity.this,BarberInfoActivity2.class);
				intent.putExtra("flag", 0);
				startActivityForResult(intent, MODIFY_PROFILE);
			}

		}
	}

	public void viewMyReview(View view)// 查看我的评论
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this,MyReviewForBarberActivity.class);
			startActivity(intent);
		}
	}

	public void viewMyShop(View view) // 查看我的门店
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else// 查看发型师工作室
		{
			Intent intent = new Intent(PersonActivity.this,ViewShopInfoActivity.class);
			intent.putExtra("barberShopId", BarberApplication.accountInfo.getShopId());
			startActivity(intent);
		}
	}

	public void publishWork(View view)// 发布作品
	{
		if (!BarberApplication.isLogin)
		{
			toLogin(view);// 转到登录界面
		} 
		else
		{
			Intent intent = new Intent(PersonActivity.this,PublishWorkActivity2.class);
			startActivity(intent);
		}
	}
}

/*
 * Shows the personal-center screen: for a signed-in user, the nickname, shop name, star level,
 * head icon and a grid of shortcuts; otherwise a login panel. Every onResume re-binds the views
 * and rebuilds the grid from the static BarberApplication.accountInfo, so that shared state
 * decides what appears. A head-icon change goes from camera or gallery to onActivityResult, then
 * cropPhoto and CropImage, then back to onActivityResult, which saves the cropped bitmap and has
 * uploadIcon broadcast the request; MyReceiver gets the reply and stores the new image id. A work
 * photo takes another path: the chosen angle is kept in direction, the image is previewed in
 * ViewImageActivity, and on return the path and angle go to PublishWorkActivity2.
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
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.cutp.CropImage;
import com.cymetra.mybarber.app.activity.index.ViewBarberActivity3;
import com.cymetra.mybarber.app.activity.index.ViewMyFavoriteWorksActivity;
import com.cymetra.mybarber.app.activity.index.ViewShopInfoActivity;
import com.cymetra.mybarber.app.activity.more.FeedBackActivity;
import com.cymetra.mybarber.app.activity.person.BarberInfoActivity2;
import com.cymetra.mybarber.app.activity.person.MsgBoxActivity;
import com.cymetra.mybarber.app.activity.person.MyFansActivity;
import com.cymetra.mybarber.app.activity.person.MyPriceActivity;
import com.cymetra.mybarber.app.activity.person.MyReserveListActivity;
import com.cymetra.mybarber.app.activity.person.MyReviewForBarberActivity;
import com.cymetra.mybarber.app.activity.person.MyWorksActivity;
import com.cymetra.mybarber.app.activity.person.PersonSettingActivity;
import com.cymetra.mybarber.app.activity.person.PublishBarberCouponActivity;
import com.cymetra.mybarber.app.activity.person.ViewMyBarberCouponActivity;
import com.cymetra.mybarber.app.activity.publish.PublishWorkActivity2;
import com.cymetra.mybarber.app.activity.publish.ViewImageActivity;
import com.cymetra.mybarber.app.activity.util.ImageLoader;
import com.cymetra.mybarber.app.adapter.PersonGridAdpater;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.application.Data;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.PersonActivityInfo;
import com.cymetra.mybarber.app.network.request.UpdateHeadIconRequest;
import com.cymetra.mybarber.app.network.response.UpdateHeadIconResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.ui.MyGridView;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.BitmapUtil;
import com.eltalor.util.CropUtil;
import com.eltalor.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the CallBack for grid taps. The positions handled in call must follow the order in
 * which initData adds items to the grid list.
 */
public class PersonActivity2 extends BaseActivity implements CallBack {
	/**
	 * Request codes for the head-icon flow (gallery pick, camera capture, crop result), each
	 * matched in onActivityResult.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 0;
	private static final int PHOTO_CAMERA = 1;
	private static final int PHOTO_CROP_DATA = 2;
	/**
	 * When a result comes back OK with this request code, onActivityResult rebuilds the screen
	 * through initData.
	 */
	public static final int MODIFY_PROFILE = 3;
	private boolean isHide = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
	 * activity is paused.
	 */
	private MyReceiver receiver = new MyReceiver();
	private IntentFilter intentFilter;
	private LinearLayout llUnlogin;
	private LinearLayout llLogin;
	private TextView tvLoginOrChange;// 修改或者是退出
	private TextView tvNickName; // 用户名
	private TextView tvShopName; // 店名
	private ImageView ivStars; // 星级
	private ImageView ivHeadIcon; // 头像Icon
	private List<PersonActivityInfo> list;
	private PersonGridAdpater adapter; // 图片适配器
	private MyGridView gridView;// 网格视图
	private TextView previewMyself;
	/**
	 * Cleared the first time initData runs for a barber or shop-owner account, so the missing-shop
	 * prompt appears at most once per activity instance.
	 */
	private boolean reminder = true;
	/**
	 * Created anew in each initView. Its only message carries out logout, one second after the
	 * user confirms.
	 */
	private Handler handler;
	private String nickName;
	private String shopName;
	private LinearLayout hideLayout;
	private TextView publisBarberCoupon;
	private TextView tvMyCoupon;
	/**
	 * Labels for the chooser in editHeadIcon: index 0 opens the camera and index 1 the gallery,
	 * matching the switch there.
	 */
	private String[] types = new String[] { "相机", "相册" };
	/**
	 * Upload progress dialog created in uploadIcon. MyReceiver or the cancel listener dismisses it
	 * and sets it to null, so a later broadcast does not dismiss it twice.
	 */
	private ProgressDialog dialog;

	/**
	 * Directory under the external storage root where camera shots are written.
	 */
	public static final String save_path = "/com.barber/image";

	/**
	 * Path of the most recent work photo. It is set in onActivityResult and sent on when the
	 * preview returns.
	 */
	private String path = "";
	/**
	 * Generated when the camera is launched. It must outlive the camera activity so
	 * onActivityResult can rebuild the same file path.
	 */
	private String fileName = "";
	public static final String sdcard_root_path = Environment
			.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Request codes for the work-photo flow: camera 12, gallery 11, preview 13. They are kept
	 * apart from the head-icon codes 0 to 3 so one onActivityResult can serve both flows.
	 */
	private final int SELECT_CAMER = 12;
	private final String IMAGE_TYPE = "image/*";
	private final int IMAGE_CODE = 11;
	private final int VIEW_IMAGE = 13;
	/**
	 * Angle value taken from Data.HairImageType.hairType at the index the user picked, then
	 * forwarded to PublishWorkActivity2.
	 */
	private int direction = 0;

	/**
	 * Handles the two actions added to the filter in onCreate: the head-icon upload reply and a
	 * request to refresh.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast, the refresh included, closes a pending upload dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			String action = intent.getAction();
			if (action.equals("32zx")) {
				String result = intent.getStringExtra("Result");
				// Gson returns null for null or empty input, which the check below turns into a
				// silent no-op.
				UpdateHeadIconResponse response = new Gson().fromJson(
						result, UpdateHeadIconResponse.class);			
				if (response != null) {
					// Code "0" means success. The new image id is stored on the shared accountInfo
					// so the next initData loads the new icon.
					if (response.getCode().equals("0")) {
						BarberApplication.accountInfo.setHeadImageid(response.getHeadImageid());
						Toast.makeText(PersonActivity2.this, "头像更新成功！", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PersonActivity2.this, response.getInfo(),
								Toast.LENGTH_SHORT).show();
					}
				} 
			} else if (action.equals("main_tab_refresh_has_msg")) {
				// Calls onResume directly to re-bind the views and rebuild the grid with fresh
				// counts.
				onResume();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person2);
		intentFilter = new IntentFilter();
		intentFilter.addAction("32zx");
		intentFilter.addAction("main_tab_refresh_has_msg");
		// Only senders that hold HttpNetService.PERMISSION can deliver to this receiver.
		registerReceiver(receiver, intentFilter, HttpNetService.PERMISSION, null);
		/** 分享 **/
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate; leaving it out would leak the receiver.
		unregisterReceiver(receiver);
		/** 分享 **/
		ShareSDK.stopSDK(this);
	}

	/** 初始化View */
	private void initView() {

		// Runs on every onResume, so all views and the logout handler are looked up or created
		// again each time.
		tvLoginOrChange = (TextView) findViewById(R.id.loginOrChange);
		tvLoginOrChange.setVisibility(View.VISIBLE);

		llUnlogin = (LinearLayout) findViewById(R.id.unlogin);
		llLogin = (LinearLayout) findViewById(R.id.login);
		tvNickName = (TextView) findViewById(R.id.nickName);
		tvShopName = (TextView) findViewById(R.id.shopname);
		ivStars = (ImageView) findViewById(R.id.stars);
		ivHeadIcon = (ImageView) findViewById(R.id.headIcon);
		gridView = (MyGridView) findViewById(R.id.gridView);
		previewMyself = (TextView) findViewById(R.id.previewMyself);
		hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Clears the static login state that onResume and every entry point check.
				BarberApplication.accountInfo = null;
				BarberApplication.isLogin = false;
				ivHeadIcon.setBackgroundResource(R.drawable.picture_head);
				llUnlogin.setVisibility(View.VISIBLE);
				llLogin.setVisibility(View.GONE);
				tvLoginOrChange.setText("登陆");
				// Turns off auto-login so the next launch does not sign the user back in.
				SharedPreferencesUtils.putBoolean(PersonActivity2.this,
						"auto_login", false); // 不用自动登陆
				int source = SharedPreferencesUtils.getInt(PersonActivity2.this,
						"login_source");
				// With source 2, the stored QQ session is loaded into the Tencent client so logout
				// acts on that session, and then the stored values are blanked.
				if (source == 2) { // QQ登陆
					String suid = SharedPreferencesUtils.getString(
							PersonActivity2.this,
							"qq_open_id");
					String access_token = SharedPreferencesUtils.getString(
							PersonActivity2.this,
							"qq_access_token");
					String expires_in = SharedPreferencesUtils.getString(
							PersonActivity2.this,
							"qq_expires_in");
					BarberApplication.mTencent.setOpenId(suid);
					BarberApplication.mTencent.setAccessToken(access_token,
							expires_in);
					BarberApplication.mTencent.logout(PersonActivity2.this);
					SharedPreferencesUtils.putString(PersonActivity2.this, "qq_open_id", "");
					SharedPreferencesUtils.putString(PersonActivity2.this, "qq_access_token", "");
					SharedPreferencesUtils.putString(PersonActivity2.this, "qq_expires_in", "");
		            
				}

				// Hides the grid and resets the push alias and tags to empty, so this device is no
				// longer tied to the user for pushes.
				gridView.setVisibility(View.GONE);
				Set<String> tagSet = new LinkedHashSet<String>();
				String alias = "";
				JPushInterface.setAliasAndTags(getApplicationContext(),
						alias, tagSet);
			}
		};
		publisBarberCoupon = (TextView) findViewById(R.id.publishBarberCoupon);
		tvMyCoupon = (TextView) findViewById(R.id.viewMyCoupon);
	}

	@Override
	protected void onResume() {
		// initView must run first: initData and the branches below use the fields it assigns.
		// initData also needs accountInfo to be non-null whenever isLogin is true.
		initView();
		if (BarberApplication.isLogin) {
			gridView.setVisibility(View.VISIBLE);
			tvLoginOrChange.setText("退出");
			llUnlogin.setVisibility(View.GONE);
			llLogin.setVisibility(View.VISIBLE);
			initData();
		} else {
			tvLoginOrChange.setText("登陆");
			llUnlogin.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * 注销
	 * 
	 * @param view
	 */
	public void logOrchange(View view) {

		// A signed-in user is asked to confirm. Guests are sent to login instead.
		if (BarberApplication.isLogin) {
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					this);
			builder.setTitle("注销当前帐号");
			// The negative button is the one that logs out. It posts the handler message with a
			// 1000 ms delay; the positive button only closes the dialog.
			builder.setNegativeButton("注销",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessageDelayed(0, 1000);
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.show();
		} else {
			toLogin(view);
		}
	}

	/**
	 * 跳转到我的资料
	 * 
	 * @param view
	 */
	public void toPersonSetting(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			Intent intent = new Intent(this, PersonSettingActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 预览发型师自己的主页
	 * 
	 * @param view
	 */
	public void preview(View view) {
		Intent intent = new Intent(this, ViewBarberActivity3.class);
		// Opens the user's own public barber page by account id. It reads accountInfo directly, so
		// it relies on the user being signed in.
		intent.putExtra("barberId", BarberApplication.accountInfo.getId());
		startActivity(intent);
	}
	/**
	 * 去应用设置
	 * @param view
	 */
	public void toSetting(View view) {
		Intent intent = new Intent(this, MoreSettingActivity.class);
		startActivity(intent);
	}

	/** 初始化数据 */
	private void initData() {
		// BarberApplication.type 0 hides the stars. Any other type uses getStars as an index into
		// Data.barberStars, so the value must be within that array.
		if (BarberApplication.type == 0) { // 普通用户不用显示等级
			ivStars.setVisibility(View.GONE);
		} else {
			ivStars.setBackgroundResource(Data.barberStars[BarberApplication.accountInfo
			                          					.getStars()]);
		}
		nickName = BarberApplication.accountInfo.getNickName();
		// Falls back to a role name by account type. The coupon and preview entries change
		// visibility only inside this branch; with a non-empty nickname they keep whatever
		// visibility they already have.
		if (nickName == null || nickName.equals("")) { 
			if (BarberApplication.accountInfo.getAccountType() == 0) {
				nickName = "顾客"; 
				tvMyCoupon.setVisibility(View.VISIBLE);
				previewMyself.setVisibility(View.GONE);
				publisBarberCoupon.setVisibility(View.GONE);
			} else if (BarberApplication.accountInfo.getAccountType() == 1) {
				nickName = "发型师";
				tvMyCoupon.setVisibility(View.GONE);
				previewMyself.setVisibility(View.VISIBLE);
				publisBarberCoupon.setVisibility(View.GONE);
			} else if (BarberApplication.accountInfo.getAccountType() == 2) {
				nickName = "店长";
				tvMyCoupon.setVisibility(View.GONE);
				previewMyself.setVisibility(View.VISIBLE);
				publisBarberCoupon.setVisibility(View.GONE);
			}
		}
		tvNickName.setText(nickName);
		shopName = BarberApplication.accountInfo.getShopName();
		// The shop-name fallback goes by BarberApplication.type, not by the account type used just
		// above.
		if (shopName == null || shopName.equals("")) {
			if (BarberApplication.type == 2) {
				shopName = "店长";
				tvShopName.setText(shopName);
			} else if (BarberApplication.type == 1) {
				shopName = "发型师";
				tvShopName.setText(shopName);
			} else {
				shopName = "个人";
				tvShopName.setText(shopName);
			}
		} else {
			tvShopName.setText(shopName);
		}
		// The placeholder is set first so the default icon shows when there is no image id or
		// while the loader fetches.
		ivHeadIcon.setBackgroundResource(R.drawable.picture_head);
		if (BarberApplication.accountInfo.getHeadImageid() != null
				&& BarberApplication.accountInfo.getHeadImageid() != null
				&& !BarberApplication.accountInfo.getHeadImageid().equals("")) {
			// Loads a 120x120 icon keyed by the head image id, using the placeholder on failure.
			// The URL is web_path plus the GetHeadImage query with that id.
			ImageLoader imageLoader = new ImageLoader(this,
					120, 
					120, R.drawable.picture_head, BarberApplication.accountInfo.getHeadImageid());
			String httpUrl = com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/Image/GetHeadImage?fileId="
					+ BarberApplication.accountInfo.getHeadImageid();
			imageLoader.DisplayImage(
					BarberApplication.accountInfo.getHeadImageid(), ivHeadIcon,
					httpUrl);
		}
		// Rebuilt on every call, and its order fixes the positions in call. For example, a barber
		// gets six barber-only items at 0 to 5 and the shared items at 6 to 9, while a customer
		// gets only the shared four at 0 to 3.
		list = new ArrayList<PersonActivityInfo>();
		PersonActivityInfo pai = new PersonActivityInfo();
		if (BarberApplication.accountInfo.getAccountType() == 1
				|| BarberApplication.accountInfo.getAccountType() == 2) {
			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg_l);
			pai.setImageId(R.drawable.bpublish);
			pai.setName("发布作品");
			list.add(pai);

			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg);
			pai.setImageId(R.drawable.publish_coupon);
			pai.setName("发布优惠");
			list.add(pai);

			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg_r);
			pai.setImageId(R.drawable.bprice);
			pai.setName("我的价位");
			list.add(pai);

			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg_l);
			pai.setImageId(R.drawable.bfans);
			pai.setName("关注我的");
			pai.setShowNum(true);
			pai.setNum(BarberApplication.accountInfo.getAttentionMeNum());
			list.add(pai);

			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg);
			pai.setImageId(R.drawable.bphoto);
			pai.setName("我的作品库");
			pai.setShowNum(true);
			pai.setNum(BarberApplication.accountInfo.getMyWorkNum());
			list.add(pai);

			pai = new PersonActivityInfo();
			pai.setImageBg(R.drawable.selector_person_bg_r);
			pai.setImageId(R.drawable.bmyshop);
			pai.setName("我的理发店");
			list.add(pai);
		}

		pai = new PersonActivityInfo();
		pai.setImageBg(R.drawable.selector_person_bg_l);
		pai.setImageId(R.drawable.battention);
		pai.setName("我的关注");
		pai.setShowNum(true);
		pai.setNum(BarberApplication.accountInfo.getMyAttentionNum());
		list.add(pai);

		pai = new PersonActivityInfo();
		pai.setImageBg(R.drawable.selector_person_bg);
		pai.setImageId(R.drawable.bheart);
		pai.setName("我的喜欢");
		pai.setShowNum(true);
		pai.setNum(BarberApplication.accountInfo.getLikeNums());
		list.add(pai);

		pai = new PersonActivityInfo();
		pai.setImageBg(R.drawable.selector_person_bg_r);
		pai.setImageId(R.drawable.breview);
		pai.setName("我的评论");
		list.add(pai);

		pai = new PersonActivityInfo();
		// A positive unread-reservation count turns the tile pink; the count is also shown as the
		// tile's number.
		if (BarberApplication.accountInfo.getMyUnReadReserve() > 0) { // 有未读预约
			pai.setImageBg(R.drawable.selector_person_bg_pink);
		} else {
			pai.setImageBg(R.drawable.selector_person_bg_l);
		}
		pai.setImageId(R.drawable.my_reserve_icon);
		pai.setName("我的推荐");
		pai.setShowNum(true);
		pai.setNum(BarberApplication.accountInfo.getMyUnReadReserve());
		list.add(pai);

		adapter = new PersonGridAdpater(this, list);
		gridView.setAdapter(adapter);

		// Only barber and shop-owner accounts without a shop name see the reminder, and only once,
		// because reminder is cleared before the check.
		if (BarberApplication.accountInfo.getAccountType() == 0) { // 普通用户不提醒
		} else {
			if (reminder) {
				reminder = false;
				if (BarberApplication.accountInfo.getShopName() == null
						|| BarberApplication.accountInfo.getShopName().equals("")) {
					final AlertDialog alertDialog = new AlertDialog.Builder(this)
							.create();
					// show can throw when the window cannot be attached. Returning then skips the
					// content setup, which needs a shown dialog.
					try {
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					// The layout is swapped into the dialog window after show, replacing the
					// default dialog content.
					Window w = alertDialog.getWindow();
					w.setContentView(R.layout.new_version_dialog);
					TextView title = (TextView) w.findViewById(R.id.title);
					title.setText("提醒");
					Button btnOk = (Button) w.findViewById(R.id.btnOk);
					Button btnNo = (Button) w.findViewById(R.id.btnNo);
					TextView tvInfo = (TextView) w.findViewById(R.id.versionInfo);
					TextView tvLog = (TextView) w.findViewById(R.id.versionLog);
					tvInfo.setText("您还没有填写您的店铺。只有填写店的发型师，用户才会找到您。并且可以随时到修改个人信息页面进行修改哦。快点去填写吧。");
					tvLog.setVisibility(View.GONE);
					btnOk.setText("现在填写");
					btnNo.setText("稍后填写");

					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes the reminder before opening the profile editor so it does not
							// remain behind it.
							alertDialog.cancel();
							Intent intent = new Intent(PersonActivity2.this,
									BarberInfoActivity2.class);
							startActivity(intent);
						}
					});
					btnNo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertDialog.cancel();
						}
					});
				}
			}
		}
	}

	/** 拍照 */
	public void takePicture(View v) {
		// Starts PublishWorkActivity2 through showHide first, then asks for a photo angle. The
		// picked index is mapped through hairType into direction.
		showHide(null);
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				Data.HairImageType.hairTypeNameStr, "头像",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						direction = Data.HairImageType.hairType[which];
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With no SD card, EXTRA_OUTPUT is left out and the camera returns only a
						// thumbnail in the "data" extra. The SELECT_CAMER branch then passes an
						// empty path.
						if (AndroidUtil.hasSdcard(PersonActivity2.this)) { // 是否有SD卡
							fileName = Util.getPhotoFileName();
							File file = new File(sdcard_root_path + save_path);
							if (!file.exists()) { // 创建路径
								file.mkdirs();
							}
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(sdcard_root_path
											+ save_path, fileName)));
						}
						startActivityForResult(intent, SELECT_CAMER);
					}
				});
		dialog.show();

	}

	/** 编辑头像 */
	public void editHeadIcon(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
					types, "选择照片角度", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Index 0 takes a camera shot and index 1 opens the gallery. Both
							// return through onActivityResult and then go to cropping.
							dialog.dismiss();
							switch (which) {
							case 0: // camera
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Writes the full-size shot to a known file, because the
								// PHOTO_CAMERA branch rebuilds this path from fileName to decode
								// it.
								if (AndroidUtil.hasSdcard(PersonActivity2.this)) { // 是否有SD卡
									fileName = Util.getPhotoFileName();
									File file = new File(sdcard_root_path
											+ save_path);
									if (!file.exists()) { // 创建路径
										file.mkdirs();
									}
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													sdcard_root_path + save_path,
													fileName)));
								}
								startActivityForResult(intent, PHOTO_CAMERA);
								break;
							case 1:// album
								Intent it = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(it,
										PHOTO_PICKED_WITH_DATA);
								break;
							}
						}
					});
			dialog.show();
		}
	}

	/** 获取图库的图片 */
	public void readFromFile(View v) {
		showHide(null);
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				Data.HairImageType.hairTypeNameStr, "选择照片角度",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						direction = Data.HairImageType.hairType[which];
						// Gets an image through the system content picker. The IMAGE_CODE branch
						// turns the returned uri into a file path.
						Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
						getAlbum.setType(IMAGE_TYPE);
						startActivityForResult(getAlbum, IMAGE_CODE);
					}
				});
		dialog.show();
	}

	/** 发布作品 */
	public void showHide(View view) { 
		// Opens the work-publishing screen with no photo extras, unlike the VIEW_IMAGE branch,
		// which passes path and direction.
		Intent intent = new Intent(PersonActivity2.this, PublishWorkActivity2.class);
	 	startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled capture, pick, crop or preview does nothing.
		if (resultCode == RESULT_OK) {
			// Locks the screen to portrait before any dialog or crop step that follows.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Set by the gallery and camera branches. If it is non-null after the switch, the
			// bitmap goes on to cropping.
			Bitmap tempPhoto = null;
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: { // 调用Gallery返回的
				ContentResolver cr = this.getContentResolver();
				Uri uri1;
				try {
					uri1 = data.getData();
					InputStream is = cr.openInputStream(uri1);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// Decodes at half size in each dimension: for example, a 3000x2000 image
					// becomes 1500x1000.
					options.inSampleSize = 2;
					tempPhoto = BitmapFactory.decodeStream(is, null, options);
				} catch (Exception e1) {
				}
				break;
			}
			case PHOTO_CAMERA:
				if (AndroidUtil.hasSdcard(this)) {
					// Rebuilds the output path from the fileName saved when the camera was
					// launched.
					path = sdcard_root_path + save_path
							+ "/" + fileName;
					tempPhoto = BitmapUtil.decodeFile(new File(path));

				} else {
					// Without an SD card the camera's thumbnail extra is used. path is cleared so
					// no stale file is referenced.
					tempPhoto = (Bitmap) data.getParcelableExtra("data");
					path = "";
				}
				break;
			// Shows the cropped bitmap at once, writes it as JPEG at quality 100 to temp.jpg at
			// the storage root, stores that path in url and uploads it. The early return skips the
			// crop step below.
			case PHOTO_CROP_DATA: {
				Bitmap croppedPhoto = (Bitmap) data.getParcelableExtra("data");
				/* 向服务器上传头像 */
				ivHeadIcon.setImageBitmap(croppedPhoto);
				url = Environment.getExternalStorageDirectory() + "/temp.jpg";
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(url);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}
				croppedPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
				uploadIcon();
				return;
			}
			case IMAGE_CODE: {
				try {
					Uri uri = data.getData();
					String[] pro = { MediaStore.Images.Media.DATA };
					// Resolves the content uri to a file path through the media DATA column,
					// reading the first row.
					Cursor cursor = managedQuery(uri, pro, null, null, null);
					int columnIndex = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				} catch (Exception e) {
					e.printStackTrace();
					// If the path cannot be resolved, the preview is skipped.
					break;
				}
				viewImage(path);
				break;
			}
			// A camera shot for a work photo is previewed straight from the saved file, or with an
			// empty path when there is no SD card.
			case SELECT_CAMER: {
				if (AndroidUtil.hasSdcard(this)) {
					path = sdcard_root_path + save_path
							+ "/" + fileName;
				} else {
					path = "";
				}
				viewImage(path);
				break;
			}
			// The user accepted the preview, so the stored path and chosen angle are handed to the
			// publishing screen.
			case VIEW_IMAGE: {
				Intent intent = new Intent(this, PublishWorkActivity2.class);
				intent.putExtra("path", path);
				intent.putExtra("direction", direction);
				startActivity(intent);
				break;
			}
			case MODIFY_PROFILE: {
				initData();
				break;
			}
			}
			// Only the gallery and head-icon camera branches set tempPhoto, so only they lead to
			// cropping.
			if (tempPhoto != null) {
				cropPhoto(tempPhoto);
			}
		}
	}

	/**
	 * Path of the saved cropped icon. Only the crop branch sets it, and uploadIcon does nothing
	 * while it is empty.
	 */
	private String url = "";

	/* 向服务器上传头像 */
	private void uploadIcon() {
		if (url == null || url.equals("")) { // 不处理
		} else {
			Intent intent = new Intent();
			// Setting the package keeps the broadcast inside this app. The network service
			// receives the request wrapped in a parcelable runnable under the key
			// HttpPoolParamFxmKey.
			intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
			intent.setPackage(getPackageName());
			UpdateHeadIconRequest request = new UpdateHeadIconRequest();
			request.setAccount(BarberApplication.account);
			request.setUrl(url);
			HttpConnRunnable runnable = new HttpConnRunnable(this,
					0, "32", request);
			Bundle bundle = new Bundle();
			bundle.putParcelable("HttpPoolParamFxmKey", runnable);
			intent.putExtras(bundle);
			sendBroadcast(intent);

			// 上传
			dialog = new ProgressDialog(this);
			dialog.setMessage("图片上传中，请稍后");
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					PersonActivity2.this.dialog.dismiss();
					PersonActivity2.this.dialog = null;
				}

			});
			dialog.show();
		}
	}

	/**
	 * 剪切图片
	 * 
	 * @param photo
	 */
	private void cropPhoto(Bitmap photo) {
		// Writes the bitmap to a temp file and asks CropImage for a circular crop with an aspect
		// of 200:200, which means square, returned as PHOTO_CROP_DATA.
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

	/** 预览图片 */
	private void viewImage(String path) {
		// Started for a result so that accepting the preview comes back as VIEW_IMAGE.
		Intent intent = new Intent(this, ViewImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, VIEW_IMAGE);
	}

	/**
	 * 查看消息盒子
	 * 
	 * @param view
	 */
	public void viewMsgBox(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			Intent intent = new Intent(this, MsgBoxActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 查看我的优惠
	 * 
	 * @param view
	 */
	public void viewMyCoupon(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			Intent intent = new Intent(this, ViewMyBarberCouponActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 向朋友推荐
	 * 
	 * @param view
	 */
	public void suggestApp(View view) {
		Intent intent = new Intent(this, AppStoreActivity.class);
		startActivity(intent);
	}

	/**
	 * 发布优惠
	 * 
	 * @param view
	 */
	public void publishBarberCoupon(View view) {
		if (!BarberApplication.isLogin) {
			toLogin(view);
		} else {
			Intent intent = new Intent(this, PublishBarberCouponActivity.class);
			startActivity(intent);
		}
	}

	/** GrivdView里面的点击事件处理 */
	@Override
	public void call(int position, int id) {
		// Guests are sent to login whatever tile they tapped.
		if (!BarberApplication.isLogin) {
				toLogin(null);
			} else {
				// For barber and shop-owner accounts, positions 0 to 9 follow the ten items that
				// initData adds in this order.
				if (BarberApplication.accountInfo.getAccountType() == 1
						|| BarberApplication.accountInfo.getAccountType() == 2) {
					switch (position) {
					case 0:
						// Position 0 opens the same publishing screen as showHide.
						showHide(null);
						break;
					case 1: { // 发布优惠
						Intent intent = new Intent(this,
								PublishBarberCouponActivity.class);
						startActivity(intent);
						break;
					}
					case 2: { // 我的价位
						Intent intent = new Intent(this, MyPriceActivity.class);
						startActivity(intent);
						break;
					}
					case 3: { // 关注我的
						Intent intent = new Intent(this, MyFansActivity.class);
						// The same activity opens with flag 1 here and flag 0 for the list at
						// position 6.
						intent.putExtra("flag", 1);
						startActivity(intent);
						break;
					}
					case 4: {// 我的作品库
						Intent intent = new Intent(this, MyWorksActivity.class);
						intent.putExtra("barberId",
								BarberApplication.accountInfo.getId());
						intent.putExtra("flag", 1);
						startActivity(intent);
						break;
					}
					case 5: {// 我的理发店,查看发型师的理发店
						Intent intent = new Intent(this,
								ViewShopInfoActivity.class);
						intent.putExtra("barberShopId",
								BarberApplication.accountInfo.getShopId());
						startActivity(intent);
						break;
					}
					case 6: { // 我的关注
						Intent intent = new Intent(this, MyFansActivity.class);
						intent.putExtra("flag", 0);
						startActivity(intent);
						break;
					}
					case 7: { // 我的喜欢
						Intent intent = new Intent(this,
								ViewMyFavoriteWorksActivity.class);
						intent.putExtra("barberId",
								BarberApplication.accountInfo.getId());
						startActivity(intent);
						break;
					}
					case 8: {// 我的评论
						Intent intent = new Intent(this,
								MyReviewForBarberActivity.class);
						startActivity(intent);
						break;
					}
					case 9: { // 我的预约
						Intent intent = new Intent(this,
								MyReserveListActivity.class);
						startActivity(intent);
						break;
					}
					}
				} else { // 顾客
					// Customers have only the four shared tiles, so their positions 0 to 3 stand
					// for the same items as barber positions 6 to 9.
					switch (position) {
					case 0: { // 我的关注
						Intent intent = new Intent(this, MyFansActivity.class);
						intent.putExtra("flag", 0);
						startActivity(intent);
						break;
					}
					case 1: { // 我的喜欢
						Intent intent = new Intent(this,
								ViewMyFavoriteWorksActivity.class);
						intent.putExtra("barberId",
								BarberApplication.accountInfo.getId());
						startActivity(intent);
						break;
					}
					case 2: {// 我的评论
						Intent intent = new Intent(this,
								MyReviewForBarberActivity.class);
						startActivity(intent);
						break;
					}
					case 3: { // 我的预约
						Intent intent = new Intent(this,
								MyReserveListActivity.class);
						startActivity(intent);
						break;
					}
					}
				}
			}
	}

	public void feedback(View view) {
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}

	/**
	 * This three-argument callback has an empty body, so such calls do nothing on this screen.
	 */
	@Override
	public void call(int listPosition, int gridPosition, int id) {

	}
}

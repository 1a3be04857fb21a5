/*
 * Runs a six-step reservation wizard. Step 2 gathers up to three pictures in a grid, step 3 up to
 * five text messages, step 4 cut and perm price ranges, step 5 a name and phone, and step 6 is a
 * closing screen. forwardNext hides one step layout and shows its neighbour, checking what that
 * step stored in the activity's fields. A picture comes from the camera or a content picker, then
 * goes through ViewImageActivity for a preview, and only an OK result from that preview puts a
 * thumbnail and path into the tapped grid slot. Once the user is logged in, at step 5 or on return
 * from LoginActivity, broadcast packs every collected field into one request and sends it as an
 * in-app broadcast.
 */
package com.cymetra.mybarber.app.activity.reserve;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.more.LoginActivity;
import com.cymetra.mybarber.app.activity.publish.ViewImageActivity;
import com.cymetra.mybarber.app.adapter.FxmReserveGridAdapter;
import com.cymetra.mybarber.app.adapter.FxmReserveListAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.model.FxmReserveImage;
import com.cymetra.mybarber.app.model.MediaFile;
import com.cymetra.mybarber.app.model.PriceRecommend;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.request.FxmReserveRequest;
import com.umeng.analytics.MobclickAgent;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.PictureUtil;
import com.eltalor.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * All wizard state lives in fields, so values entered on one step stay while the user moves back
 * and forth between the step layouts.
 */
public class FxmReserveActivity extends BaseActivity {
    private GridView gridView;
    private ListView listView;
    private ImageView imageViewClose;

    /**
     * Only one of the six step containers is visible at a time: initView shows step 1, and each
     * transition hides one step and shows its neighbour.
     */
    private LinearLayout linearLayoutStep1;
    private LinearLayout linearLayoutStep2;
    private LinearLayout linearLayoutStep3;
    private LinearLayout linearLayoutStep4;
    private LinearLayout linearLayoutStep5;
    private LinearLayout linearLayoutStep6;
    /**
     * Text entry row for messages; hidden while the record button is shown (textRecordFlag 2).
     */
    private LinearLayout linearLayoutMsg;

    private EditText editHope;
    private EditText editHairCutFrom;
    private EditText editHairCutTo;
    private EditText editHairHotFrom;
    private EditText editHairHotTo;
    private EditText editUserName;
    private EditText editUserPhone;

    private Button btnTextVideo;
    private Button btnRecord;
    private Button btnMsgOk;

    private FxmReserveGridAdapter gridAdapter;
    private FxmReserveListAdapter listAdapter;

    /**
     * Grid index, 0 to 2, of the slot last tapped; the VIEW_IMAGE result writes the new picture
     * into this slot, so it must hold between the tap and that result.
     */
    private int currentPictureLocation = 0;

    private MediaRecorder mediaRecorder;

    /**
     * Paths of accepted pictures, sent as the request's picture list; a slot's old path is removed
     * before its new one is added.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    /**
     * 1 is text mode and 2 is record mode; btnTextVideo toggles between them.
     */
    private int textRecordFlag = 1;

    /**
     * The three grid slots; image type 0 marks a placeholder and 2 an accepted picture, and step 2
     * reads these types.
     */
    private ArrayList<FxmReserveImage> fxmImages = new ArrayList<FxmReserveImage>();
    private PriceRecommend priceRecommend = new PriceRecommend();
    /**
     * Messages entered at step 3, capped at five by btnMsgOk and required non-empty by nextStep3.
     */
    private ArrayList<MediaFile> mediaList = new ArrayList<MediaFile>();

    /**
     * Dialog labels whose order must match ListPhotoSelectItemClickListener, where index 0 opens
     * the camera and index 1 the picker.
     */
    private String[] types = { "相机", "相册" };

    private String userName;
    private String userPhone;

    private static final int CameraCode = 1001;
    private static final int FileCode = 1002;

    /**
     * Request code for LoginActivity; onActivityResult handles it apart from the picture codes and
     * for any result code.
     */
    private static final int LOGIN_REQUEST = 10010;

    /**
     * Camera output file name, set in takePicture and read back when the SELECT_CAMER result
     * arrives.
     */
    private String fileName = "";
    /**
     * Request codes for the camera, picker and preview, each routed in onActivityResult.
     */
    private final int SELECT_CAMER = 12;
    private final String IMAGE_TYPE = "image/*";
    private final int IMAGE_CODE = 11;
    private final int VIEW_IMAGE = 13;
    /**
     * Decoded picture handed from the camera result or getImage to the VIEW_IMAGE branch, which
     * makes a thumbnail from it and then recycles it.
     */
    public Bitmap bitmap;
    /**
     * Target height in pixels that getImage uses to pick the decode sample size.
     */
    int maxH = 200;
    /**
     * Path of the picture in progress: set by the camera or picker result, passed to the preview,
     * and stored in the slot when the preview returns OK.
     */
    String path = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fxm_reserve);

        // initView must run first, because initData sets adapters and listeners on the views that
        // initView looks up.
        initView();
        initData();
    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridView);
        listView = (ListView) findViewById(R.id.listView);
        imageViewClose = (ImageView) findViewById(R.id.closeBtn);

        linearLayoutStep1 = (LinearLayout) findViewById(R.id.linearLayoutStep1);
        linearLayoutStep2 = (LinearLayout) findViewById(R.id.linearLayoutStep2);
        linearLayoutStep3 = (LinearLayout) findViewById(R.id.linearLayoutStep3);
        linearLayoutStep4 = (LinearLayout) findViewById(R.id.linearLayoutStep4);
        linearLayoutStep5 = (LinearLayout) findViewById(R.id.linearLayoutStep5);
        linearLayoutStep6 = (LinearLayout) findViewById(R.id.linearLayoutStep6);
        linearLayoutStep1.setVisibility(View.VISIBLE);
        linearLayoutStep2.setVisibility(View.GONE);
        linearLayoutStep3.setVisibility(View.GONE);
        linearLayoutStep4.setVisibility(View.GONE);
        linearLayoutStep5.setVisibility(View.GONE);
        linearLayoutStep6.setVisibility(View.GONE);

        linearLayoutMsg = (LinearLayout) findViewById(R.id.linearMessage);

        editHope = (EditText) findViewById(R.id.editTextHope);
        editHairCutFrom = (EditText) findViewById(R.id.editTextHairCutFrom);
        editHairCutTo = (EditText) findViewById(R.id.editTextHairCutTo);
        editHairHotFrom = (EditText) findViewById(R.id.editTextHairHotFrom);
        editHairHotTo = (EditText) findViewById(R.id.editTextHairHotTo);
        editUserName = (EditText) findViewById(R.id.editTextName);
        editUserPhone = (EditText) findViewById(R.id.editTextPhone);

        btnTextVideo = (Button) findViewById(R.id.btnTextAudio);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnMsgOk = (Button) findViewById(R.id.btn_msg_ok);

        // Each of the four price fields accepts only the digits 0 to 9, so the text that nextStep4
        // parses holds no sign or separator.
        editHairCutFrom.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
            }

            // TYPE_CLASS_PHONE requests a numeric phone-style keyboard.
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        editHairCutTo.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        editHairHotFrom.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };

            }

            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
        editHairHotTo.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
            }

            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });

        // In mode 1 this shows the record button, hides the text row, sets the flag to 2 and swaps
        // to the keyboard icon; in mode 2 it reverses each of these.
        btnTextVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (textRecordFlag) {
                    case 1:
                        btnRecord.setVisibility(View.VISIBLE);
                        linearLayoutMsg.setVisibility(View.GONE);

                        textRecordFlag = 2;
                        btnTextVideo.setBackgroundResource(R.drawable.selector_keyboard_btn);
                        break;
                    case 2:
                        btnRecord.setVisibility(View.GONE);
                        linearLayoutMsg.setVisibility(View.VISIBLE);

                        textRecordFlag = 1;
                        btnTextVideo.setBackgroundResource(R.drawable.selector_voice_btn);
                        break;
                }
            }
        });

        // Returning false leaves every touch unconsumed, so the button's normal touch handling
        // still runs.
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                }
                return false;
            }
        });
    }

    private void initData() {
        // Clearing first keeps exactly three slots, matching the three indices that nextStep2
        // reads.
        fxmImages.clear();
        for (int i = 0; i < 3; i++) {
            FxmReserveImage fri = new FxmReserveImage();
            // Each slot starts as the add icon with type 0, meaning no picture yet.
            fri.setImageId(R.drawable.selector_add_icon);
            fri.setImageType(0);
            fxmImages.add(fri);
        }
        gridAdapter = new FxmReserveGridAdapter(FxmReserveActivity.this, fxmImages);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved before the dialog opens, because the chosen picture only arrives later
                // through onActivityResult.
                currentPictureLocation = position;
                AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(FxmReserveActivity.this, types, "头像", new ListPhotoSelectItemClickListener());
                dialog.show();

            }
        });

        listView.setDivider(null);
        listAdapter = new FxmReserveListAdapter(FxmReserveActivity.this, mediaList);
        listView.setAdapter(listAdapter);

        btnMsgOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message is added only when its trimmed text is non-empty; blank input is
                // ignored without a toast.
                if (editHope.getText() != null && !editHope.getText().toString().trim().equals("") && editHope.getText() != null && !editHope.getText().toString().trim().equals("")) {
                    // With five messages already stored, a sixth is refused with a toast;
                    // otherwise it is stored with type "string" and the input is cleared.
                    if (mediaList.size() >= 5) {
                        Toast.makeText(FxmReserveActivity.this, "最多只能发5段信息。", Toast.LENGTH_SHORT).show();
                    } else {
                        MediaFile mf = new MediaFile();
                        mf.setContent(editHope.getText().toString().trim());
                        mf.setType("string");
                        mediaList.add(mf);
                        listAdapter.notifyDataSetChanged();
                        // Scrolls to the last row so the message just added is visible.
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                        editHope.setText("");
                    }
                }
            }
        });
    }

    /**
     * Called from the layout's step buttons by view id. Forward moves use the left-slide
     * animations and back moves the right-slide ones, and each move logs an analytics event. Step
     * 1 and the back buttons move without any check.
     */
    public void forwardNext(View view) {
        switch (view.getId()) {
            case R.id.nextStep1: {
                linearLayoutStep1.setVisibility(View.GONE);
                linearLayoutStep2.setVisibility(View.VISIBLE);
                linearLayoutStep1.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                linearLayoutStep2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                MobclickAgent.onEvent(this, "10006");
            }
            break;
            case R.id.nextStep2: {
                // Step 2 passes when at least one slot holds a picture (type not 0); one accepted
                // picture and two placeholders is enough.
                if (fxmImages.get(0).getImageType() == 0 && fxmImages.get(1).getImageType() == 0 && fxmImages.get(2).getImageType() == 0) {
                    Toast.makeText(this, "要传照片哦,最好三张。", Toast.LENGTH_SHORT).show();
                } else {
                    linearLayoutStep2.setVisibility(View.GONE);
                    linearLayoutStep3.setVisibility(View.VISIBLE);
                    linearLayoutStep2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                    linearLayoutStep3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                    MobclickAgent.onEvent(this, "10007");
                }
            }
            break;
            case R.id.forwardStep3: {
                linearLayoutStep3.setVisibility(View.GONE);
                linearLayoutStep2.setVisibility(View.VISIBLE);
                linearLayoutStep3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_out));
                linearLayoutStep2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_in));
                MobclickAgent.onEvent(this, "10010");
            }
            break;
            case R.id.nextStep3: {
                // Step 3 needs at least one message in mediaList.
                if (mediaList.size() < 1) {
                    Toast.makeText(this, "还没告诉我们您的期望呢。", Toast.LENGTH_SHORT).show();
                } else {
                    linearLayoutStep3.setVisibility(View.GONE);
                    linearLayoutStep4.setVisibility(View.VISIBLE);
                    linearLayoutStep3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                    linearLayoutStep4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                    MobclickAgent.onEvent(this, "10008");
                }
            }
            break;
            case R.id.forwardStep4: {
                linearLayoutStep4.setVisibility(View.GONE);
                linearLayoutStep3.setVisibility(View.VISIBLE);
                linearLayoutStep4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_out));
                linearLayoutStep3.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_in));
                MobclickAgent.onEvent(this, "10015");
            }
            break;
            case R.id.nextStep4: {
                // An empty field leaves its stored price unchanged, so a value entered on an
                // earlier pass through step 4 stays in priceRecommend.
                if (editHairCutFrom.getText().toString() != null && !editHairCutFrom.getText().toString().equals("")) {
                    priceRecommend.setCutPriceFrom(Integer.parseInt(editHairCutFrom.getText().toString()));
                }
                if (editHairCutTo.getText().toString() != null && !editHairCutTo.getText().toString().equals("")) {
                    priceRecommend.setCutPriceTo(Integer.parseInt(editHairCutTo.getText().toString()));
                }
                if (editHairHotFrom.getText().toString() != null && !editHairHotFrom.getText().toString().equals("")) {
                    priceRecommend.setPermPriceFrom(Integer.parseInt(editHairHotFrom.getText().toString()));
                }
                if (editHairHotTo.getText().toString() != null && !editHairHotTo.getText().toString().equals("")) {
                    priceRecommend.setPermPriceTo(Integer.parseInt(editHairHotTo.getText().toString()));
                }

                // The step passes when any one of the four prices is non-zero; a cut price from of
                // 30 with the rest zero is enough, while four zeros show a toast.
                if (priceRecommend.getCutPriceFrom() == 0 && priceRecommend.getCutPriceTo() == 0 && priceRecommend.getPermPriceFrom() == 0 && priceRecommend.getPermPriceTo() == 0) {
                    Toast.makeText(this, "您期望的价位呢。", Toast.LENGTH_SHORT).show();
                } else {
                    linearLayoutStep4.setVisibility(View.GONE);
                    linearLayoutStep5.setVisibility(View.VISIBLE);
                    linearLayoutStep4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                    linearLayoutStep5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                    MobclickAgent.onEvent(this, "10009");
                }
            }
            break;
            case R.id.forwardStep5: {
                linearLayoutStep5.setVisibility(View.GONE);
                linearLayoutStep4.setVisibility(View.VISIBLE);
                linearLayoutStep5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_out));
                linearLayoutStep4.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_right_in));
                MobclickAgent.onEvent(this, "10011");
            }
            break;
            case R.id.finishStep: {
                // Both values are trimmed and must be non-empty before the wizard can finish.
                userName = editUserName.getText().toString().trim();
                userPhone = editUserPhone.getText().toString().trim();
                if (userName != null && !userName.equals("") && userPhone != null && !userPhone.equals("")) {
                    // A logged-in user goes straight to step 6 and the request is sent; the close
                    // button is hidden on that last screen.
                    if (BarberApplication.isLogin) {
                        linearLayoutStep5.setVisibility(View.GONE);
                        linearLayoutStep6.setVisibility(View.VISIBLE);
                        linearLayoutStep5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                        linearLayoutStep6.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                        broadcast();
                        imageViewClose.setVisibility(View.GONE);
                    } else {
                        // Otherwise LoginActivity starts and onActivityResult finishes the step
                        // when it returns; a custom toast from toast_view appears near the top,
                        // 200 pixels down.
                        Intent intent = new Intent(FxmReserveActivity.this, LoginActivity.class);
                        startActivityForResult(intent, LOGIN_REQUEST);
                        View toastRoot = getLayoutInflater().inflate(R.layout.toast_view, null);
                        Toast toast = new Toast(FxmReserveActivity.this);
                        toast.setView(toastRoot);
                        TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
                        tv.setText("我发现你还没有登陆，你登陆一下就完成流程了^_^");

                        toast.setDuration(Toast.LENGTH_SHORT);
                        if (toast != null) {
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
                            toast.show();
                        }
                    }
                    // Logged whether or not the user was already logged in.
                    MobclickAgent.onEvent(this, "10012");
                } else {
                    Toast.makeText(this, "您的姓名和联系方式一个都不能少哦。", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.knowStep:
                finish();
                break;
        }
    }

    /**
     * Close-button handler from the layout; logs an event and ends the activity without sending
     * anything.
     */
    public void closeReserve(View view) {
        MobclickAgent.onEvent(this, "10013");
        finish();
    }

    /**
     * With storage present, the camera is told to write its full-size photo to a new file in the
     * image folder, whose name is kept in fileName. Without storage no output is set, and the
     * camera result carries only a small bitmap in its data extra.
     */
    public void takePicture(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (AndroidUtil.hasSdcard(FxmReserveActivity.this)) {
            fileName = Util.getPhotoFileName();
            File file = new File("/mnt/sdcard/com.barber/image");
            if (!file.exists()) {
                file.mkdirs();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                    "/mnt/sdcard/com.barber/image", fileName)));
        }
        startActivityForResult(intent, SELECT_CAMER);
    }

    /**
     * Lets the user pick any image from a content provider; onActivityResult resolves the returned
     * URI to a file path.
     */
    public void readFromFile(View v) {
        Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
        getAlbum.setType(IMAGE_TYPE);
        startActivityForResult(getAlbum, IMAGE_CODE);
    }

    /**
     * The picker and camera results set path and fall through to viewImage, which opens the
     * preview; the preview's OK result then puts the picture into the current slot. Non-OK results
     * for picture codes are ignored, while LOGIN_REQUEST is handled for any result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode != LOGIN_REQUEST) {
            if (requestCode == IMAGE_CODE) {
                try {
                    // Resolves the picked URI to a file path through the DATA column; any
                    // exception along the way is printed and the method returns without opening
                    // the preview.
                    Uri uri = data.getData();
                    String[] proj = { MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(uri, proj, null, null, null);
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else if (requestCode == SELECT_CAMER) {
                // Repeats takePicture's storage check so that path points at the file the camera
                // was asked to write.
                if (AndroidUtil.hasSdcard(FxmReserveActivity.this)) {
                    path = "/mnt/sdcard/com.barber/image/" + fileName;
                } else {
                    // Without storage the camera's small bitmap is used as it is, and path stays
                    // empty.
                    bitmap = (Bitmap) data.getParcelableExtra("data");
                    path = "";
                }
            } else if (requestCode == VIEW_IMAGE) {
                // This branch returns before viewImage below, so the preview is not opened again
                // for its own result. An empty path keeps the camera's own bitmap.
                if (!"".equals(path)) getImage(path);
                if (bitmap != null) {
                    // The slot keeps a thumbnail, not the full bitmap, and type 2 makes step 2
                    // count it.
                    Bitmap bmp = PictureUtil.getBmpThumbnail(bitmap, 100, 100);
                    imageList.remove(fxmImages.get(currentPictureLocation).getImagePath());
                    fxmImages.get(currentPictureLocation).setImageType(2);
                    fxmImages.get(currentPictureLocation).setBitmap(bmp);
                    fxmImages.get(currentPictureLocation).setImagePath(path);
                    fxmImages.get(currentPictureLocation).setBitmap(bmp);
                    // Every accepted picture appends its path here, in place of the path its slot
                    // held, and broadcast sends this list as it stands.
                    imageList.add(path);
                    // After this the field holds a recycled bitmap until the next picture replaces
                    // it.
                    bitmap.recycle();
                    gridAdapter.notifyDataSetChanged();
                }
                return;
            }
            viewImage(path);
        } else if (requestCode == LOGIN_REQUEST) {
            if (BarberApplication.isLogin) {
                linearLayoutStep5.setVisibility(View.GONE);
                linearLayoutStep6.setVisibility(View.VISIBLE);
                linearLayoutStep5.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_out));
                linearLayoutStep6.startAnimation(AnimationUtils.loadAnimation(this, R.anim.to_left_in));
                broadcast();
                imageViewClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the preview for path, which is empty after a camera result without storage; its result
     * comes back under VIEW_IMAGE.
     */
    private void viewImage(String path) {
        Intent intent = new Intent(FxmReserveActivity.this, ViewImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, VIEW_IMAGE);
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes with a
     * sample size that brings the height near maxH.
     */
    private void getImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(imagePath, options); // 此时返回bm为空

        // The integer quotient is rounded to nearest by the remainder check: with maxH 200, a
        // height of 1000 gives 5; 1100 gives 5 with remainder 100, which is 0.5, so 6; 90 gives 0.
        int sampleSize = (int) (options.outHeight / (float) maxH);

        int last = options.outHeight % maxH;
        float percent = (float) last / maxH;
        if (percent >= 0.5) {
            sampleSize = sampleSize + 1;
        }

        // Heights below half of maxH round to 0, which is raised to 1 so the picture decodes at
        // full size.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
        options.inJustDecodeBounds = false;
        // If the file can't be decoded this yields null, and the VIEW_IMAGE branch then leaves the
        // slot as it was.
        bitmap = BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Acts on the tapped index of the picture-source dialog after dismissing it; indices other
     * than 0 and 1 do nothing.
     */
    private class ListPhotoSelectItemClickListener implements android.content.DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0: //相机
                    takePicture(null);
                    break;
                case 1: //相册
                    readFromFile(null);
                    break;
            }
        }
    }

    /**
     * Builds the reservation request from the account id, messages, picture paths, name, phone,
     * price ranges and the stored location, using 0.0 for a missing latitude or longitude. It runs
     * only after isLogin is true, as both callers check, and reads BarberApplication.accountInfo.
     * The request is wrapped in an HttpConnRunnable and stored as a parcelable under the key
     * HttpPoolParamFxmKey.
     */
    private void broadcast() {
        Intent intent = new Intent();
        intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
        FxmReserveRequest request = new FxmReserveRequest();
        request.setAccountId(BarberApplication.accountInfo.getId());
        request.setContent(mediaList);
        request.setPictures(imageList);
        request.setName(userName);
        request.setPhone(userPhone);
        request.setLatitude(BarberApplication.latitude == null ? 0.0d : BarberApplication.latitude);
        request.setLongitude(BarberApplication.longitude == null ? 0.0d : BarberApplication.longitude);
        request.setPrice(priceRecommend);
        HttpConnRunnable runnable = new HttpConnRunnable(this, 1, "81", request);
        Bundle bundle = new Bundle();
        bundle.putParcelable("HttpPoolParamFxmKey", runnable);
        intent.putExtras(bundle);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}

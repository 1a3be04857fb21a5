/*
 * Collects a barber's work profile (shop, position, shop phone, booking phone, years of
 * experience, haircut price and a personal introduction) and submits it to the server. Fields are
 * filled in three ways: inline input dialogs built by createInputDialog, a position list dialog,
 * and child activities for shop and price whose results return through onActivityResult. Every
 * edit writes into the shared bbi model, updates the matching label and tick icon, and sets its
 * slot in bInfos. submit sends bbi only once checkData passes. The server reply arrives in
 * callBack, which on success copies bbi into BarberApplication.accountInfo and closes the screen.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.app.lib.global.GlobalData;
import com.cymetra.app.lib.task.ICallBack;
import com.cymetra.app.lib.task.TaskUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.MainTabActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.util.SelectShopActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.model.BarberbasicInfo;
import com.cymetra.mybarber.app.network.request.UpdateBarberBasicInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;
import com.eltalor.util.Util;

import java.util.Date;

public class BarberInfoActivity2 extends BaseActivity implements ICallBack<String>{
    /**
     * Profile being edited: created empty in onCreate, prefilled by initData when the account
     * already has a shop, and serialized whole by submit.
     */
    BarberbasicInfo bbi ; 
    private TextView tvShopName;
    private TextView tvPosition;
    private TextView tvShopPhone;
    private TextView tvMyPhone;
    private TextView tvMyPrice;
    private TextView tvWorkTime;
    private TextView tvProfession;

    private ImageView ivShopName;
    private ImageView ivPosition;
    private ImageView ivShopPhone;
    private ImageView ivMyPhone;
    private ImageView ivMyPrice;
    private ImageView ivWorkTime;
    private ImageView ivProfession;

    
    /**
     * Completion flag per field, indexed the same as sDialogTitle and the createInputDialog
     * positions: 0 shop, 1 position, 2 shop phone, 3 booking phone, 4 work time, 5 price, 6
     * introduction. All start false.
     */
    private boolean []bInfos = new boolean[7];
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the shop picker
     * reply from the price screen reply.
     */
    public final static int returnShopCode = 1001;
    public final static int returnPriceCode = 1002;
    
    /**
     * Titles are looked up by position in createInputDialog, so their order must stay aligned with
     * the bInfos indices.
     */
    private String []sDialogTitle = new String[]{"所属店铺","我的职位","店里电话","预约手机","从业时长","剪发价格","个性介绍"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barber_info2);
        // A flag of 1 makes both a successful submit and nextTime open MainTabActivity before
        // finishing. Any other value, including the default 0 when the extra is absent, just
        // finishes back to the caller.
        flag = getIntent().getIntExtra("flag", 0);
        
        // Created before initData, which fills it from the account.
        bbi =new BarberbasicInfo();
        
        initView();
        initData();
        
        
    }
    
    /**
     * Although declared after onCreate, this is an instance field, so it is set to 0 at
     * construction before onCreate overwrites it from the intent.
     */
    private int flag = 0;

    private void initView(){
        tvShopName = (TextView)findViewById(R.id.tvShopName);
        tvPosition = (TextView)findViewById(R.id.tvPosition);
        tvShopPhone = (TextView)findViewById(R.id.tvShopPhone);
        tvMyPhone = (TextView)findViewById(R.id.tvMyPhone);
        tvMyPrice = (TextView)findViewById(R.id.tvMyPrice);
        tvWorkTime = (TextView)findViewById(R.id.tvWorkTime);
        tvProfession = (TextView)findViewById(R.id.tvProfession);
        
        ivShopName = (ImageView)findViewById(R.id.ivShopName);
        ivPosition = (ImageView)findViewById(R.id.ivPosition);
        ivShopPhone = (ImageView)findViewById(R.id.ivShopPhone);
        ivMyPhone = (ImageView)findViewById(R.id.ivMyPhone);
        ivMyPrice = (ImageView)findViewById(R.id.ivMyPrice);
        ivWorkTime = (ImageView)findViewById(R.id.ivWorkTime);
        ivProfession = (ImageView)findViewById(R.id.ivProfession);
    }
    
    private void initData(){
        
        
        // Prefills only for a logged-in account that already has a non-empty shop name. Otherwise
        // every label stays blank and every bInfos slot stays false, so the user must set them
        // all.
        if(BarberApplication.isLogin && BarberApplication.accountInfo.getShopName() != null && !BarberApplication.accountInfo.getShopName().equals("")){
            bbi.setPhone(BarberApplication.accountInfo.getPhone());
            bbi.setPosition(BarberApplication.accountInfo.getPosition());
            bbi.setShopId(BarberApplication.accountInfo.getShopId());
            bbi.setShopPhone(BarberApplication.accountInfo.getShopPhone());
            bbi.setProfession(BarberApplication.accountInfo.getDescription());
            
            bbi.setStartJobTime(BarberApplication.accountInfo.getStarCareerTime());
            bbi.setShopName(BarberApplication.accountInfo.getShopName());
            tvMyPhone.setText("(" + BarberApplication.accountInfo.getPhone()+")");
            tvShopName.setText("("+BarberApplication.accountInfo.getShopName()+")");
            tvPosition.setText("("+BarberApplication.accountInfo.getPosition()+")");
            tvShopPhone.setText("(" +BarberApplication.accountInfo.getShopPhone()+")");
            tvProfession.setText("("+BarberApplication.accountInfo.getDescription()+")");
            tvWorkTime.setText("(" + Util.getWorkYear(System.currentTimeMillis(), BarberApplication.accountInfo.getStarCareerTime())+"年)");

            // A haircut price of 0 counts as not set: the label stays blank and, further down,
            // bInfos[5] stays false, so submit refuses until a price is chosen.
            if(BarberApplication.accountInfo.getPriceInfo().getHairCutFrom() != 0)
                tvMyPrice.setText("("+BarberApplication.accountInfo.getPriceInfo().getHairCutFrom()+")");
            
            //setbackground
            ivShopName.setBackgroundResource(R.drawable.ok);
            ivPosition.setBackgroundResource(R.drawable.ok);
            ivShopPhone.setBackgroundResource(R.drawable.ok);
            ivMyPhone.setBackgroundResource(R.drawable.ok);
            ivProfession.setBackgroundResource(R.drawable.ok);
            ivWorkTime.setBackgroundResource(R.drawable.ok);
            
            // Marks every slot complete. The price slot is then corrected separately below,
            // because it is the only field that can be missing here.
            for(int i=0; i < bInfos.length; i++)
                bInfos[i] = true;
            
            if(BarberApplication.accountInfo.getPriceInfo().getHairCutFrom() == 0){
                bInfos[5] = false;
            }else{
                bInfos[5] = true;
                ivMyPrice.setBackgroundResource(R.drawable.ok);
            }
        }
    }
    
    @Override
    public void callBack(String actionType, String callBackValue) {
        
        // A null parse result is handled the same as a non-zero code and shows the failure toast.
        BaseResponse br = new Gson().fromJson(callBackValue, BaseResponse.class);
        
        if(br != null){

            // Only code "0" counts as success and updates the global account; a failed submit
            // leaves accountInfo unchanged while bbi keeps the user's edits for a retry.
            if(br.getCode().equals("0")){
                
                // Copies the submitted fields into BarberApplication.accountInfo, which initData
                // reads the next time this screen opens.
                BarberApplication.accountInfo.setPhone(bbi.getPhone());
                BarberApplication.accountInfo.setStarCareerTime(bbi.getStartJobTime());
                BarberApplication.accountInfo.setDescription(bbi.getProfession());
                BarberApplication.accountInfo.setShopId(bbi.getShopId());
                BarberApplication.accountInfo.setShopName(bbi.getShopName());
                BarberApplication.accountInfo.setPosition(bbi.getPosition());
                BarberApplication.accountInfo.setShopPhone(bbi.getShopPhone());
                
                // The toast is posted through the handler so it runs on the main thread the
                // handler was created on, whichever thread calls callBack.
                handler.sendEmptyMessage(1);
                
                if(flag == 1){
                    Intent intent = new Intent(this ,MainTabActivity.class);
                    startActivity(intent);
                }
                finish();
            }else{
                handler.sendEmptyMessage(0);
                }
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    
    
    /**
     * The picker's reply is handled in onActivityResult under returnShopCode, and it also fills
     * the shop phone when the reply includes one.
     */
    public void setShopName(View view){
        
        Intent intent = new Intent(this, SelectShopActivity.class);
        startActivityForResult(intent, returnShopCode);
        
    }
    
    /**
     * Shows the fixed list from GlobalData.BarberClass; its last entry is reserved for typing a
     * custom position.
     */
    public void setPosition(View view){
        
        AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, GlobalData.BarberClass, "发型师级别"
                ,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: with five entries, picking index 4 closes the list and opens
                        // input dialog 1, while picking indices 0 to 3 stores that entry directly.
                        if(which == GlobalData.BarberClass.length -1){  //如果选择的是最后一项则自定义。
                            dialog.dismiss();
                            createInputDialog(1);
                        }else{  //如果选择的是有效项
                            tvPosition.setText("(" + GlobalData.BarberClass[which] + ")");
                            bbi.setPosition(GlobalData.BarberClass[which]);

                            ivPosition.setBackgroundResource(R.drawable.ok);
                            bInfos[1] =true;
                        }
                    }
                });
        dialog.show();
    }
    /**
     * The numbers passed to createInputDialog are the bInfos and sDialogTitle indices; positions
     * 2, 3 and 4 get a digits-only keyboard.
     */
    public void setShopPhone(View view){
        createInputDialog(2);
    }
    public void setMyPhone(View view){
        
        createInputDialog(3);
    }
    public void setWorkTime(View view){
        
        createInputDialog(4);
    }
    
    /**
     * The price comes back from MyPriceActivity through onActivityResult, not from an input
     * dialog.
     */
    public void setMyPrice(View view){
        Intent intent = new Intent(this, MyPriceActivity.class);
        
        startActivityForResult(intent, returnPriceCode);
    }
    
    public void setMyProfession(View view){
        
        createInputDialog(6);
    }
    
    
    /**
     * Returns false at the first unfilled slot among indices 0 to 5. Slot 6, the introduction, is
     * not checked, so submission can go ahead without it.
     */
    public boolean checkData(){
        for(int i=0; i < 6; i++){
            if(bInfos[i] == false)
                return bInfos[i];
        }

        return true;
    }
    
    /**
     * Leaves without submitting; with flag 1 it still continues to MainTabActivity.
     */
    public void nextTime(View view){
        if(flag == 1){
            Intent intent = new Intent(this ,MainTabActivity.class);
            startActivity(intent);
        }
        finish();
    }
    
    /**
     * The request carries the logged-in account and the current bbi. The reply comes back through
     * callBack because this activity is passed as the ICallBack.
     */
    public void submit(View view){
        
        if(!checkData()){
            Toast.makeText(this, "信息填写的不完善哦！", Toast.LENGTH_SHORT).show();
        }else{
            //提交服务器
            UpdateBarberBasicInfoRequest bbir = new UpdateBarberBasicInfoRequest();
            
            bbir.setAccount(BarberApplication.accountInfo.getAccount());
            bbir.setBarberBasicInfo(bbi); 
            // Sends the JSON request with action code "53" to the mobile service endpoint, showing
            // the given wait message while it runs.
            TaskUtils.doNetAsync(this, com.cymetra.mybarber.app.network.HttpProtocol.web_path + "/mobile/MobileService", "53", new Gson().toJson(bbir), "请稍后", "数据提交服务器中", this, true, false);
        }
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled child activity, leaves the fields
        // untouched.
        if(resultCode == RESULT_OK){
            if(requestCode == returnShopCode){

                // A missing shopId extra falls back to 0.
                bbi.setShopId(data.getLongExtra("shopId", 0));
                bbi.setShopName(data.getStringExtra("shopName"));
                bbi.setShopPhone(data.getStringExtra("shopPhone"));
                
                
                tvShopName.setText("(" + data.getStringExtra("shopName") + ")");
                ivShopName.setBackgroundResource(R.drawable.ok);
                bInfos[0] = true;
        
                // The shop's phone is optional in the reply. When it is empty, the shop phone slot
                // is cleared and marked incomplete, even if it was filled earlier, so the user
                // must enter it by hand before checkData passes.
                if(bbi.getShopPhone() != null && !bbi.getShopPhone().equals("")){
                    tvShopPhone.setText("(" + data.getStringExtra("shopPhone") + ")");
                    ivShopPhone.setBackgroundResource(R.drawable.ok);
                    bInfos[2] = true;
                }else{
                    tvShopPhone.setText("");
                    ivShopPhone.setBackgroundResource(0);
                    bInfos[2] = false;
                }

            }else if(requestCode == returnPriceCode){
                // A price of 0, which is also the default when the extra is absent, leaves the
                // previous price state untouched.
                int price = data.getIntExtra("hairPrice", 0);
                if(price != 0){
                    tvMyPrice.setText("("+price+")");
                    bInfos[5] = true;
                    ivMyPrice.setBackgroundResource(R.drawable.ok);
                }
            }
        }
    }
    
    
    /**
     * Message 0 shows the failure toast and message 1 the success toast; other values are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(BarberInfoActivity2.this, "提交服务器失败，请检查网络后重试。", Toast.LENGTH_LONG).show();
                break;

            case 1:
                Toast.makeText(BarberInfoActivity2.this, "提交服务器成功。", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Builds the shared text input dialog for one field. position selects the title and the key
     * listener, chooses which label, tick and bbi field the OK button updates, and is also the
     * bInfos index it marks complete.
     */
    private void createInputDialog(final int position){
        
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.barber_info_pop_windows, null));
        // Tapping outside does not close the dialog, but the back key still cancels it and
        // triggers the cancel listener below.
        alertDialog.setCanceledOnTouchOutside(false);
        // If show throws, the method stops with an error toast before any of the views below are
        // looked up.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "创建对话框出错，请重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content is replaced after show, so the widgets found below belong to this second
        // inflation of barber_info_pop_windows.
        alertDialog.getWindow().setContentView(getLayoutInflater().inflate(
                R.layout.barber_info_pop_windows, null));

        final Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
        TextView title = (TextView) alertDialog.findViewById(R.id.textView);
        final GridView view = (GridView) alertDialog
                .findViewById(R.id.gridView);
        final EditText editText = (EditText) alertDialog.findViewById(R.id.editText);
        editText.setFocusable(true);
        
        switch (position) {
        case 2:
        case 3:
        case 4:
            // Phone numbers and work years accept only the digits 0 to 9, and the phone input type
            // brings up a phone-style keypad.
            editText.setKeyListener(new NumberKeyListener() {
                
                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
                
                @Override
                protected char[] getAcceptedChars() {
                    return new char[] { '1', '2', '3', '4', '5', '6', '7', '8',
                            '9', '0' };
                }
            });
            break;

        default:
            break;
        }
        
        
        // position indexes sDialogTitle directly, so it must be between 0 and 6.
        title.setText(sDialogTitle[position]);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String inputName = editText.getText().toString();
                
                // Empty input shakes the field and keeps the dialog open; nothing is marked.
                if(inputName == null || inputName.equals("")){
                    
                    Animation shake = AnimationUtils.loadAnimation(BarberInfoActivity2.this, R.anim.shake);
                    editText.startAnimation(shake);
                }else{
                    
                    // The slot is marked before the switch, so every non-empty entry counts as
                    // complete.
                    bInfos[position] = true;
                    switch (position) {
                    case 1:        //职位
                        tvPosition.setText("(" + inputName +")");
                        bbi.setPosition(inputName);
    
                        ivPosition.setBackgroundResource(R.drawable.ok);
                        break;
                        
                    case 2:        //门店电话
                        bbi.setShopPhone(inputName);
                        tvShopPhone.setText("("+inputName+")");
                        ivShopPhone.setBackgroundResource(R.drawable.ok);
                        break;
                        
                    case 3:        //预约手机
                        bbi.setPhone(inputName);
                        tvMyPhone.setText("("+inputName+")");
                        ivMyPhone.setBackgroundResource(R.drawable.ok);
                        break;
                        
                    case 4:        //从业时长
                        // The digits-only listener keeps the text a plain whole number, so for
                        // example "5" parses to 5.
                        int iWorkTime = (int)Double.parseDouble(inputName.trim());
                        
                        long startJobTime = System.currentTimeMillis();
                        Date date = new Date(startJobTime);
                        // Date.getYear counts years since 1900, so subtracting the entered years
                        // and setting the result back gives the same month, day and time that many
                        // years earlier. For example, entering 5 stores the moment five years ago
                        // as the career start in milliseconds.
                        int year = date.getYear() - iWorkTime;
                        date.setYear(year);
                        
                        startJobTime = date.getTime();
                        bbi.setStartJobTime(startJobTime);
                    
                        tvWorkTime.setText("("+inputName+"年)");
                        ivWorkTime.setBackgroundResource(R.drawable.ok);
                        break;
                        
                    case 5:        //剪发价格
                        tvMyPrice.setText("("+inputName+")");
                        ivMyPrice.setBackgroundResource(R.drawable.ok);
                        break;
                        
                    case 6:        //个性介绍
                        bbi.setProfession(inputName);
                        tvProfession.setText("("+inputName+")");
                        ivProfession.setBackgroundResource(R.drawable.ok);
                        break;

                    default:
                        break;
                    }
                    // Hides the soft keyboard before dismissing, so it does not stay open over the
                    // activity.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                  boolean isOpen = imm.isActive();
                  if (isOpen) { 
                      imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                  }
                    
                    alertDialog.dismiss();
                    
                }

            }
        });

        // A back-key cancel skips the OK handler, so the keyboard is hidden here as well; nothing
        // is marked or saved.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) { 
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }
    
    
}

/*
 * Lets the user change the account nickname and sex and saves them through a broadcast-based
 * network service. submit validates the nickname, broadcasts an intent limited to this app's
 * package that carries an HttpConnRunnable with code "52", and shows a progress dialog. The reply
 * arrives as a "52zx" broadcast caught by MyReceiver. MyReceiver is registered in onResume and
 * unregistered in onPause, so a reply that lands while the screen is paused is not seen. On a "0"
 * code the new values are written to BarberApplication.accountInfo and the screen closes.
 */
package com.cymetra.mybarber.app.activity.person;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.AccountBasicInfo;
import com.cymetra.mybarber.app.network.request.ModifyBasicInfoRequest;
import com.cymetra.mybarber.app.network.response.BaseResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener{

    private EditText etNickName;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private MyReceiver receiver;
    private IntentFilter filter;
    /**
     * Captured by checkInput and reused by the receiver after a successful save, so it holds
     * exactly what was sent.
     */
    private String nickName;
    /**
     * Sex sent to the server: 1 for the man button, 0 for the woman button. It is seeded from the
     * account in onCreate and changed only by radio clicks. An account value other than 0 or 1
     * shows the woman button checked while sex keeps that value until a button is clicked.
     */
    private int sex = 0;
    /**
     * Shown while the save is pending; the receiver dismisses it and sets it back to null.
     */
    private ProgressDialog dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nickname);
        textTitle = (TextView) findViewById(R.id.title);
        textTitle.setText("修改昵称");
        initView();
        sex = BarberApplication.accountInfo.getSex();
    }
    private void initView() {
        etNickName = (EditText) findViewById(R.id.nickName);
        rbMan = (RadioButton) findViewById(R.id.r_rb_man);
        rbWoman = (RadioButton) findViewById(R.id.r_rb_woman);

        etNickName.setText(BarberApplication.accountInfo.getNickName());
        if (BarberApplication.accountInfo.getSex() == 1) {
            rbMan.setChecked(true);
        } else {
            rbWoman.setChecked(true);
        }
        
        rbMan.setOnClickListener(this);
        rbWoman.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        initFilter();
    }

    /**
     * A new receiver is created on every resume, paired with the unregister in onPause. From
     * Android 13 it is registered as not exported; on older versions only senders holding
     * HttpNetService.PERMISSION can reach it.
     */
    private void initFilter() {
        receiver = new MyReceiver();
        filter = new IntentFilter();
        filter.addAction("52zx");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Hides the keyboard first, then rejects an empty nickname with a shake. Whitespace-only text
     * passes.
     */
    private boolean checkInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
        boolean isOpen = imm.isActive();
        if (isOpen) { 
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        
        boolean result = true;
        
        nickName = etNickName.getText().toString();
        if(nickName == null || nickName.equals("")){
            etNickName.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            result = false;
        }
        
        return result;
    }
    
    public void submit(View view){
        if(checkInput()){
            
            Intent intent = new Intent();
            intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
            // setPackage limits the request broadcast to receivers inside this app.
            intent.setPackage(getPackageName());
            ModifyBasicInfoRequest mbir = new ModifyBasicInfoRequest();
            AccountBasicInfo abi = new AccountBasicInfo();
            mbir.setAccount(BarberApplication.account);
            abi.setSex(sex);
            abi.setNickName(nickName);
            mbir.setBarberAccountInfo(abi);
            
            // The request is wrapped in an HttpConnRunnable with code "52" and sent as a
            // Parcelable extra under the HttpPoolParamFxmKey key.
            HttpConnRunnable hcr = new HttpConnRunnable(this, 0, "52", mbir);
            Bundle bundle = new Bundle();
            bundle.putParcelable("HttpPoolParamFxmKey", hcr);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            
            dialog = new ProgressDialog(this);
            dialog.setMessage("修改信息，请稍后...");
            // The user can dismiss the progress dialog with back or an outside tap. This only
            // logs; a reply that arrives later while the screen is resumed still updates the
            // account.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d("******", "dialog cancel.");
                }
            });
            dialog.show();
    
        }
    }
    
    
    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context ctx, Intent data) {
    
            // Only the "52zx" action is handled, matching the single action the filter registers.
            if(data.getAction().equalsIgnoreCase("52zx")){
                
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                
                String result = data.getStringExtra("Result");
                // A missing Result extra makes the parse return null, which is reported as a
                // network failure.
                BaseResponse br = new Gson().fromJson(result, BaseResponse.class);
                if(br == null){
                    String str = "修改失败，请检查网络重试。";
                    Toast.makeText(ModifyNickNameActivity.this, str, Toast.LENGTH_LONG).show();
                }else{
                    if(br.getCode().equals("0")){
                        Toast.makeText(ModifyNickNameActivity.this, "保存成功!", Toast.LENGTH_LONG).show();
                        
                        // finish only schedules the close, so the account updates that follow
                        // still run.
                        finish();
                        BarberApplication.accountInfo.setNickName(nickName);
                        BarberApplication.accountInfo.setSex(sex);
                        
                    }else{
                        Toast.makeText(ModifyNickNameActivity.this, "保存不成功，原因：\n" + br.getInfo(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // Radio clicks are the only way sex changes after onCreate.
        switch (v.getId()) {
        case R.id.r_rb_man:
            sex = 1;
            break;
            
        case R.id.r_rb_woman:
            sex = 0;
            break;

        default:
            break;
        }
    }
}

/*
 * Asks the server whether a newer app build exists and offers the user an upgrade. Each start
 * reads the "flag" extra and broadcasts a version-check job to HttpNetService; when flag is 1 it
 * also shows a progress dialog. The reply comes back as a "37zx" broadcast to MyReceiver. The
 * receiver parses it with Gson and compares the installed versionCode with the server's, then
 * either opens the download dialog or, only when flag is 1, shows a toast that the version is
 * current. Dialogs need an activity context, so each step borrows one from static fields on
 * several activities, trying them in a fixed order.
 */
package com.cymetra.mybarber.app.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.MoreSettingActivity;
import com.cymetra.mybarber.app.activity.PersonActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.index.FindBarberActivity;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.VersionInfo;
import com.cymetra.mybarber.app.network.request.CheckVersionRequest;
import com.cymetra.mybarber.app.network.response.CheckVersionResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.eltalor.util.AndroidUtil;

public class AppVersionService extends Service {
    /**
     * Registered in onCreate and unregistered in onDestroy, so replies are received only while the
     * service is alive.
     */
    private MyReceiver receiver = new MyReceiver();
    private IntentFilter filter = new IntentFilter();
    private ProgressDialog dialog;
    /**
     * A value of 1 turns on the progress dialog and the "already latest" toast; any other value
     * keeps the check silent except for the upgrade dialog. It is reread on every start, so the
     * latest start decides.
     */
    private int flag = 0;
    /**
     * Reassigned from static activity fields before each use and may end up null.
     */
    private Context context;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by MyReceiver only when no upgrade is offered and flag is 1.
                case 0:
                    // Takes the first non-null of these static contexts in this order; if all are
                    // null, no toast is shown.
                    context= BaseActivity.context;
                    if(context==null){
                    	context=FindBarberActivity.context;
                    }
                    if(context==null){
                    	context=MoreSettingActivity.mContext;
                    }
                    if(context==null){
                    	context=PersonActivity.pContext;
                    }
                    if(context==null){
                    	context=FindBarberActivity.fcontext;
                    }
                    
                    if(context!=null){
                    String str = "当前版本为最新版本";
                    // The application context is used so the toast does not depend on the borrowed
                    // activity's window.
                    Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        filter.addAction("37zx");
        // Only senders holding HttpNetService.PERMISSION can deliver the "37zx" reply to this
        // receiver.
        registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls onStart once for each start request, so every start
        // runs a fresh check.
        super.onStart(intent, startId);
        try {
            // A null intent throws here; the empty catch then keeps the previous flag, and the
            // check still runs.
            flag = intent.getIntExtra("flag", 0);
        } catch (Exception e) {
        }
        startCheck();
    }

    private void startCheck() {
        Intent intent = new Intent();
        // The action routes this broadcast to HttpNetService's receiver, and setPackage keeps it
        // inside the app; the runnable travels as a Parcelable under the key that receiver reads.
        intent.setAction(HttpNetService.ServiceFilter);
        intent.setPackage(getPackageName());
        CheckVersionRequest request = new CheckVersionRequest();
        // Account and type come from BarberApplication's static fields at the moment of the call.
        request.setAccount(BarberApplication.account);
        request.setType(BarberApplication.type);
        HttpConnRunnable httpConnRunnable = new HttpConnRunnable(this,
                0, "37", request);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(HttpNetService.HTTP_POOL_PARAM_KEYWORD,
                httpConnRunnable);
        intent.putExtras(mBundle);
        sendBroadcast(intent);
        // The first non-null of these static contexts hosts the progress dialog.
        context= BaseActivity.context;
        if(context==null){
        	context=MoreSettingActivity.mContext;
        }
        if(context==null){
        	context=PersonActivity.pContext;
        }
        if(context==null){
        	context=FindBarberActivity.fcontext;
        }
        // The dialog appears only when flag is 1. It stays up until the user cancels it by touch
        // or back, or until MyReceiver dismisses it when the reply arrives.
        if(flag==1){
        dialog = new ProgressDialog(context);
        dialog.setMessage("检查新版本。。。");
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        dialog.show();
        }
    }
    
    
    
    /**
     * Shows the custom upgrade dialog with the installed and the new version names and the change
     * log. OK starts the download, and No stops this service.
     */
    private void showDownLoadDialog(String oldVersionName,VersionInfo versionInfo) {
        context=BaseActivity.context;
        if(context==null){
        	context=FindBarberActivity.context;
        }
        if(context==null){
        	context=MoreSettingActivity.mContext;
        }
        if(context==null){
        	context=PersonActivity.pContext;
        }
        if(context==null){
        	context=FindBarberActivity.fcontext;
        }
        if(context!=null){
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .create();

        try {
            // show() has to come first because the content view is set on the window afterwards.
            // If the borrowed context cannot host a window, show throws, and the method returns
            // without a dialog.
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        Window w = alertDialog.getWindow();
        w.setContentView(R.layout.new_version_dialog);
        Button btnOk = (Button) w.findViewById(R.id.btnOk);
        Button btnNo = (Button) w.findViewById(R.id.btnNo);
        TextView tvInfo = (TextView) w.findViewById(R.id.versionInfo);
        TextView tvLog = (TextView) w.findViewById(R.id.versionLog);
        tvInfo.setText("当前版本为" + oldVersionName + "，检测到最新版本"
                + versionInfo.getVersionName() + "，是否下载升级？");
        tvLog.setText(versionInfo.getVersionLog());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without external storage only a toast is shown, and the dialog stays open for
                // another try.
                if(!AndroidUtil.hasSdcard(AppVersionService.this)){
                	Toast.makeText(AppVersionService.this, "请插入存储卡后下载",Toast.LENGTH_LONG).show();
                }else{
                	DownloadApkUtil downLoadApkUtil=new DownloadApkUtil();
                	// The download always uses the fixed HttpProtocol.downUrl and the borrowed
                	// context; versionInfo does not choose the URL.
                	downLoadApkUtil.start(context, com.cymetra.mybarber.app.network.HttpProtocol.downUrl);
                	alertDialog.cancel();
                }
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stops this service, and onDestroy then unregisters the receiver.
                AppVersionService.this.stopSelf();
                alertDialog.cancel();
            }
        });
        }

    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("37zx")) {
                // Any reply closes the progress dialog from startCheck; clearing the field makes a
                // later start build a new one.
                if (flag == 1 && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                String result = intent.getStringExtra("Result");
                // Gson returns null for null or empty input, and that case leads to the first
                // branch below.
                CheckVersionResponse response = new Gson().fromJson(result,
                        CheckVersionResponse.class);
                // The context chosen here is the one used for the PackageManager lookup.
                context= BaseActivity.context;
                if(context==null){
                	context=MoreSettingActivity.mContext;
                }
                if(context==null){
                	context=FindBarberActivity.fcontext;
                }
                if (response == null) {
                    if (flag == 1) {

                        handler.sendEmptyMessage(0);

                    }
                } else if (response.getCode().equals("0")) {
                    try {
                        // Any exception in this block, for example from a null context or a
                        // missing versionInfo, is only logged, and nothing is shown.
                        PackageInfo packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                        if(packageInfo!=null){
                            int currVersionCode=packageInfo.versionCode;
                            String currVersionName = packageInfo.versionName;
                            // Example: installed versionCode 12 against a server value of 12 gives
                            // the toast when flag is 1; a server value of 13 opens the download
                            // dialog whatever the flag.
                            if(currVersionCode >=response.getVersionInfo().getVersionCode()){
                                if (flag == 1) {

                                    handler.sendEmptyMessage(0);

                                }
								 }else{
									 showDownLoadDialog(currVersionName,response.getVersionInfo());
								 }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    if (flag == 1) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }

    }

}

/*
 * Dialog-style activity that DownloadApkUtil opens once a download completes. It fills the
 * new_version_dialog layout with fixed texts. The install button hands the APK at
 * DownloadApkUtil.apkPath to the system package installer through an ACTION_VIEW intent. Either
 * button then finishes the activity.
 */
package com.cymetra.mybarber.app.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

import java.io.File;

/**
 * 发现新版本对话框
 */
public class SetupAppActivity extends BaseActivity implements View.OnClickListener {

	private Button btnOk, btnCancel;
	private TextView textViewTitle, textViewName, textViewLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_version_dialog);
		this.initView();
	}

	private void initView() {
		textViewTitle = (TextView) findViewById(R.id.title);
		textViewName = (TextView) findViewById(R.id.versionInfo);
		textViewLog = (TextView) findViewById(R.id.versionLog);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnCancel = (Button) findViewById(R.id.btnNo);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		textViewTitle.setText("新版本");
		textViewName.setText("新版本下载成功，请点击安装按钮进行安装。");
		btnOk.setText("安装");
		// The version log field is emptied, since only the success message is shown.
		textViewLog.setText("");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The package-archive MIME type is what routes this intent to the installer; NEW_TASK
			// starts the installer in its own task.
			intent.setDataAndType(
					Uri.fromFile(new File(DownloadApkUtil.apkPath)),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.btnNo:
			finish();
			break;
		default:
			break;
		}
	}
}

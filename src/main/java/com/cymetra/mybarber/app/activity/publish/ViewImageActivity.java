/*
 * Previews one image file and lets the user accept it.
 */
package com.cymetra.mybarber.app.activity.publish;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

/**
 * 预览图片: shows the image at "path"; "确定" returns RESULT_OK, back cancels.
 */
public class ViewImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
	}

	/**
	 * Only this button sets RESULT_OK. Leaving any other way keeps the default RESULT_CANCELED.
	 */
	public void confirm(View view) {
		setResult(RESULT_OK);
		finish();
	}
}

/*
 * Cuts the largest centred square out of the picked image and can scale it to an exact size. It
 * shows the result and hands it back on save. Save and discard both close the screen.
 */
package com.cymetra.mybarber.app.activity.cutp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

import java.io.FileNotFoundException;

/**
 * 剪切图片: the centre square of the image at the intent's uri, scaled to "aspectX" by
 * "aspectY" when given; "保存" returns it as the Bitmap extra "data".
 */
public class CropImage extends BaseActivity implements View.OnClickListener {
	private Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			finish();
			return;
		}
		// A 400x300 image gives side 300, x offset (400-300)/2 = 50 and y offset 0, so the middle
		// 300x300 is kept.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		int width = getIntent().getIntExtra("aspectX", 0);
		int height = getIntent().getIntExtra("aspectY", 0);
		// A missing extra reads 0, so scaling happens only when both aspectX and aspectY are
		// given. With aspectX 200 and aspectY 100 the square becomes 200x100.
		if (width > 0 && height > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only save sets a result. Discard or back leave the default RESULT_CANCELED with no data.
		if (v.getId() == R.id.save) {
			Intent data = new Intent();
			data.putExtra("data", cropped);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}

/*
 * Shows a shop's name, its address built from the intent's parts, and its coordinates as text.
 */
package com.cymetra.mybarber.app.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

/**
 * 地图: the shop's name and address at the given coordinates ("lat", "lon", "shop", "city",
 * "district", "street", "address"); no map tiles.
 */
public class AMapViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amapview);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.shopName)).setText(intent.getStringExtra("shop"));
		((TextView) findViewById(R.id.shopAddress)).setText(text(intent, "city") + text(intent, "district")
				+ text(intent, "street") + text(intent, "address"));
		((TextView) findViewById(R.id.position)).setText(intent.getDoubleExtra("lat", 0) + ", "
				+ intent.getDoubleExtra("lon", 0));
	}

	private String text(Intent intent, String name) {
		String value = intent.getStringExtra(name);
		// Turns a missing extra into "" so the concatenation never shows "null".
		return value == null ? "" : value;
	}
}

/*
 * Displays one string from the launching intent in a single text view.
 */
package com.cymetra.app.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cymetra.app.lib.R;

/**
 * Shows the text of a pushed notification (extra JPushInterface.EXTRA_ALERT).
 */
public class JPushTextActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// jpush_text_layout must contain a TextView with id android.R.id.text1, or findViewById
		// below returns null and setText throws.
		setContentView(R.layout.jpush_text_layout);
		((TextView) findViewById(android.R.id.text1)).setText(getIntent().getStringExtra(JPushInterface.EXTRA_ALERT));
	}
}

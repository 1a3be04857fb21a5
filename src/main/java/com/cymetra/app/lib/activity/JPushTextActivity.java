package com.cymetra.app.lib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Only forwards onCreate to Activity; no content view is set.
 */
public class JPushTextActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}

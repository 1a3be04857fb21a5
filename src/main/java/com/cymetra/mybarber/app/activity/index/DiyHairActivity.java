/*
 * Screen that only inflates the hair_diy layout in onCreate and adds no behaviour of its own.
 */
package com.cymetra.mybarber.app.activity.index;

import android.os.Bundle;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

public class DiyHairActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hair_diy);
	}

}
